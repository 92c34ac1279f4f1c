/*
 * Entry screen that first initialises AppConfig. When firstTimeFlag is 1, it goes straight to
 * JMain and finishes. Otherwise it shows the four help images as swipeable pages with a dot
 * indicator, and a StartPageListener receives page changes.
 */
package com.zenretor.appview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;

/**
 * ScrollViewGroup + 自定義圓點
 * 
 */
public class ViewGroupTestActivity extends Activity {
	ScrollViewGroup pager;

	private int[] helpImages = { R.drawable.help1, R.drawable.help2, R.drawable.help3,
			R.drawable.help4 };

	private PageControlView pageControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// 無title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set before the redirect check, so it is inflated even on a run that leaves
		// at once.
		setContentView(R.layout.viewbegin);

		
		// 給Config
		AppConfig.init(this);
		
		// 已設定直接啟動時跳到主頁
		if (AppConfig.get().firstTimeState.firstTimeFlag==1){
			// The return after finish keeps onCreate from filling the pager for a screen that is
			// closing.
			startActivity(new Intent(this, JMain.class));
			finish();
			return;
		}
		
		pageControl = (PageControlView) findViewById(R.id.pagecontrol);

		pager = (ScrollViewGroup) findViewById(R.id.scrollview);
		// 把圖片填充到ScrollViewGroup中
		for (int element : helpImages) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(getResources().getDrawable(element));
			pager.addView(image);
		}
		// 初始化pageControl
		pageControl.bindPager(pager);
		// scrollToPage calls the indicator's settled listener before this change listener,
		// whatever order they were set in.
		pager.setPageChangeListener(new StartPageListener(this));
	}


}
