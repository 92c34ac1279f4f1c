package com.zenretor.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensTheMarketScreenWithTheHomeGridAndTheServersCategories() throws Exception {
		int logins = AppHost.servers().quote.requests[2];
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		assertTrue(AppHost.servers().quote.requests[2] > logins);
		GridView icons = (GridView) AppHost.view(market, "gridimage");
		assertEquals(View.VISIBLE, icons.getVisibility());
		assertEquals(4, icons.getAdapter().getCount());
		List<String> texts = AppHost.texts(AppHost.view(market, "gridText"));
		assertEquals("[上海期货, 大连期货, 郑州期货, 中金所]", texts.toString());
	}
}
