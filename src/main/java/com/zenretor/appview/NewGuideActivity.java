/*
 * Shows the four help images as swipeable pages in a ScrollViewGroup with a dot indicator. Each
 * image becomes one child page. The PageControlView is bound after all pages are added, and a
 * GuidePageListener receives page changes.
 */
package com.zenretor.appview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.view.android.jingwangantaixianhuo.R;

/**
 * ScrollViewGroup + 自定義圓點
 * 
 */
public class NewGuideActivity extends Activity {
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
		// requestWindowFeature has to come before setContentView, or the framework throws.
		setContentView(R.layout.viewbegin);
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
		// bindPager has already made the indicator the settled listener, and it had to follow the
		// loop because it counts the children then.
		pager.setPageChangeListener(new GuidePageListener(this));
	}


}
