/*
 * Draws a rows-by-cols array of Cells, all created up front, with row 0 pinned to the top and
 * column 0 pinned to the left while the rest shift by offsetX and offsetY. scrollBy changes the
 * offsets, snapToRow settles the vertical one on a row boundary, and draw clips every cell so
 * scrolled cells never paint over the fixed header or first column. colWidths[0] is never read,
 * since column 0 always uses firstColWidth.
 */
package com.brilaria;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A table of text cells drawn on a canvas. Row 0 (the header) and column 0 stay in place; the other
 * rows scroll vertically and the other columns horizontally, by pixel offsets. Scroll keys follow
 * the key codes 19 up, 20 down (vertical) and 21 left, 22 right (horizontal); the pixel amount
 * carries the direction.
 */
public final class GridTable {
	/**
	 * One grid position: its item is what the callers fill.
	 */
	public static final class Cell {
		public final CellItem view = new CellItem();
	}

	public Cell[][] cells;
	private int rows;
	private int cols;
	/**
	 * Indexed by column, so it needs at least cols entries.
	 */
	private int[] colWidths;
	private int rowHeight;
	private int firstColWidth;
	private int headerHeight;
	private int viewWidth;
	private int viewHeight;
	private int totalWidth;
	private int totalHeight;
	private int left;
	private int textSize;
	private int visibleCols;
	private int offsetX = 0;
	private int offsetY = 0;
	private boolean selectable = true;

	public GridTable(int rows, int cols, int[] colWidths, int rowHeight, int firstColWidth, int headerHeight,
			int viewWidth, int viewHeight, int totalWidth, int totalHeight, int left, int textSize, int visibleCols) {
		this.rows = rows;
		this.cols = cols;
		this.colWidths = colWidths;
		this.rowHeight = rowHeight;
		this.firstColWidth = firstColWidth;
		this.headerHeight = headerHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.totalWidth = totalWidth;
		this.totalHeight = totalHeight;
		this.left = left;
		this.textSize = textSize;
		this.visibleCols = visibleCols;
		this.cells = new Cell[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				this.cells[r][c] = new Cell();
			}
		}
	}

	public final int getRowCount() {
		return this.rows;
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	/**
	 * How far the vertical offset is from a row boundary; negative while above the first row.
	 */
	public final int getRowOffset() {
		return this.offsetY % this.rowHeight;
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	// Columns past the visible count are the ones horizontal scrolling can bring in.
	private int maxOffsetX() {
		int max = 0;
		// Example: widths {_, 80, 60, 50} with visibleCols 2 sum columns 2 and 3, allowing 110
		// pixels; visibleCols 0 or 1 both start at column 1.
		for (int c = Math.max(1, this.visibleCols); c < this.cols; c++) {
			max += this.colWidths[c];
		}
		return max;
	}

	private int maxOffsetY() {
		// Body height minus the body area below the header, 0 when the rows fit; e.g. 21 rows of
		// 20 pixels with a 300-pixel view and a 40-pixel header give 400 - 260 = 140.
		return Math.max(0, (this.rows - 1) * this.rowHeight - (this.viewHeight - this.headerHeight));
	}

	/**
	 * Vertical moves are not bounded here (a drag may pull past either end); snapToRow brings the
	 * offset back. Horizontal moves stop at the first and the last column.
	 */
	public final void scrollBy(int key, int px) {
		switch (key) {
		case 19:
		case 20:
			this.offsetY += px;
			break;
		case 21:
		case 22:
			this.offsetX = Math.max(0, Math.min(maxOffsetX(), this.offsetX + px));
			break;
		default:
			break;
		}
	}

	/**
	 * Rounds the vertical offset to the nearest row boundary inside the scrollable range.
	 */
	public final void snapToRow() {
		// Example: offsetY 45 with rowHeight 20 rounds to row 2; maxOffsetY 130 gives maxRow 7
		// because the limit is rounded up, so the last row can be shown in full.
		int row = Math.round((float) this.offsetY / this.rowHeight);
		int maxRow = (maxOffsetY() + this.rowHeight - 1) / this.rowHeight;
		// A negative offset left by dragging above the first row becomes 0 here.
		this.offsetY = Math.max(0, Math.min(maxRow, row)) * this.rowHeight;
	}

	public final void draw(Canvas canvas, Paint paint) {
		draw(canvas, paint, null, null);
	}

	/**
	 * clip defaults to the table's own area; gridLines, when given, outlines every cell.
	 */
	public final void draw(Canvas canvas, Paint paint, Rect clip, Paint gridLines) {
		Rect area = clip != null ? clip : new Rect(this.left, 0, this.left + this.viewWidth, this.viewHeight);
		// The cells change the paint's style and colour, so both are put back once all cells are
		// drawn.
		Paint.Style style = paint.getStyle();
		int color = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
		canvas.drawRect(0, 0, this.totalWidth, this.totalHeight, paint);
		int fixedRight = this.left + this.firstColWidth;
		for (int r = 0; r < this.rows; r++) {
			// The header always sits at y 0; body rows start under it and move up as offsetY
			// grows.
			int y = r == 0 ? 0 : this.headerHeight + (r - 1) * this.rowHeight - this.offsetY;
			int h = r == 0 ? this.headerHeight : this.rowHeight;
			// Body rows are clipped below the header so scrolled rows never cover it; the same
			// holds for columns right of column 0 below.
			int top = r == 0 ? area.top : Math.max(area.top, this.headerHeight);
			int x = fixedRight - this.offsetX;
			for (int c = 0; c < this.cols; c++) {
				if (this.cells[r][c] == null) {
					continue;
				}
				int w = c == 0 ? this.firstColWidth : this.colWidths[c];
				int cx = c == 0 ? this.left : x;
				Rect cellClip = new Rect(c == 0 ? area.left : Math.max(area.left, fixedRight), top, area.right, area.bottom);
				// x advances before the visibility test, so columns scrolled out of view still
				// push the later ones right.
				if (c > 0) {
					x += w;
				}
				if (!cellClip.intersects(cx, y, cx + w, y + h)) {
					continue;
				}
				canvas.save();
				canvas.clipRect(cellClip);
				// textSize is passed as the check-box side, so a box is as tall as the text size.
				this.cells[r][c].view.draw(canvas, paint, cx, y, w, h, this.textSize, this.selectable);
				if (gridLines != null) {
					canvas.drawRect(cx, y, cx + w, y + h, gridLines);
				}
				canvas.restore();
			}
		}
		paint.setStyle(style);
		paint.setColor(color);
	}
}
