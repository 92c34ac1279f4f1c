/*
 * Holds one cell's display state, set through plain setters, and paints it in draw using the
 * caller's shared Paint. Draw changes the style, the colour and, through a GridStyle, possibly the
 * text size and typeface. It puts back only the size and typeface, so the next cell starts from
 * the same font. Callers that need the style and colour back save them themselves, as
 * GridTable.draw does.
 */
package com.brilaria;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.common.GridStyle;

/**
 * The content of one GridTable cell: its text, colours and text style, and an optional check box
 * drawn in front of the text.
 */
public final class CellItem {
	private String text = "";
	private int textColor = 0xFFFFFFFF;
	private int backgroundColor = 0xFF000000;
	private GridStyle style = null;
	private GridStyle font = null;
	private Paint.Style paintStyle = Paint.Style.FILL;
	private boolean highlighted = false;
	private boolean checkable = false;
	private boolean checked = false;

	public final void setText(String text) {
		this.text = text;
	}

	public final void setTextColor(int color) {
		this.textColor = color;
	}

	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public final void setStyle(GridStyle style) {
		this.style = style;
	}

	/**
	 * FILL_AND_STROKE draws the text heavier than FILL.
	 */
	public final void setStyle(Paint.Style paintStyle) {
		this.paintStyle = paintStyle;
	}

	public final void setFont(GridStyle font) {
		this.font = font;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public final boolean isCheckable() {
		return this.checkable;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return this.checked;
	}

	/**
	 * The background is painted when the table is selectable (row selection colours) or when this
	 * cell is highlighted. boxSize is the side of the check box of a checkable cell.
	 */
	final void draw(Canvas canvas, Paint paint, int x, int y, int w, int h, int boxSize, boolean selectable) {
		if (selectable || this.highlighted) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(this.backgroundColor);
			canvas.drawRect(x, y, x + w, y + h, paint);
		}
		// Saved here because applyTo may change them; they are restored at the end so later cells
		// are unaffected.
		float size = paint.getTextSize();
		android.graphics.Typeface typeface = paint.getTypeface();
		// style takes precedence over font; with neither set, the text keeps the paint's current
		// size and typeface.
		GridStyle applied = this.style != null ? this.style : this.font;
		if (applied != null) {
			applied.applyTo(paint);
		}
		int textX = x + 2;
		paint.setColor(this.textColor);
		if (this.checkable) {
			// Centres the box vertically: a 30-pixel cell with boxSize 12 puts the box top 9
			// pixels below y.
			int top = y + (h - boxSize) / 2;
			// A checked box is filled and an unchecked one only outlined, both in the text colour.
			paint.setStyle(this.checked ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawRect(textX, top, textX + boxSize, top + boxSize, paint);
			textX += boxSize + 4;
		}
		paint.setStyle(this.paintStyle);
		// ascent is negative, so subtracting half of descent plus ascent puts the glyphs' middle
		// on the cell's middle.
		float baseline = y + h / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(this.text == null ? "" : this.text, textX, baseline, paint);
		paint.setTextSize(size);
		paint.setTypeface(typeface);
	}
}
