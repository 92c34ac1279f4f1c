package com.lorsaren.market;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	@Test
	public void explore() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		MarketScreen.waitFor(() -> m.marketData.klineState.holdingCount() > 0);
		AppHost.key(m, android.view.KeyEvent.KEYCODE_MENU);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("DBG popup " + p + " " + (p == null ? null : p.isShowing() + " " + AppHost.texts(p.getContentView())));
		m.openOptionsMenu();
		AppHost.idle();
		p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("DBG popup2 " + p + " " + (p == null ? null : p.isShowing() + " " + AppHost.texts(p.getContentView())));
	}
}
