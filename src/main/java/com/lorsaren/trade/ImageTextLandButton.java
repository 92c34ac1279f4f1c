/*
 * Clickable button that shifts everything super.onDraw paints to the right by its text size. The
 * size is cast to int, so 16.7 px text moves the content 16 px right.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextLandButton extends Button {

	public ImageTextLandButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate((int) getTextSize(), 0);
		super.onDraw(canvas);
	}
}
