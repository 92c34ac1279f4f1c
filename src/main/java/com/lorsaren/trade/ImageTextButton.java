/*
 * Clickable button that shifts everything super.onDraw paints upward by its text size, so 14 px
 * text moves the content 14 px up.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton extends Button {

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(0, -(int) getTextSize());
		super.onDraw(canvas);
	}
}
