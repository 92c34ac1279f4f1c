/*
 * Places every item of a ListAdapter in one horizontal LinearLayout inside a scroll view and
 * builds all children at once, recycling none. A data change rebuilds the whole row through the
 * registered observer. Each child gets its own click listener, which reports its position to the
 * item click listener. setSelection centres a child once layout has placed it.
 */
package com.lorsaren.market;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向的板块栏：一行由 adapter 生成的子视图，可左右滚动。点按子视图 i 时回调
 * onItemClick(null, 子视图, i, i)；adapter 的数据变化时整行重建。
 */
public class HorizontialListView extends HorizontalScrollView {
	private LinearLayout row;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Kept in a field so the same observer can be unregistered when another adapter is attached.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildRow();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public final void attachAdapter(ListAdapter listAdapter) {
		// The new adapter must be non-null: it is registered and the row is built at once.
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = listAdapter;
		adapter.registerDataSetObserver(observer);
		buildRow();
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void buildRow() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so the adapter makes a new child every time.
			View child = adapter.getView(i, null, row);
			// Captured per child so each click reports its own index. The listener field is read
			// at click time, so one set after attachAdapter still takes effect.
			final int position = i;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Receivers get a null parent and the position as the id.
					if (itemClickListener != null)
						itemClickListener.onItemClick(null, v, position, position);
				}
			});
			row.addView(child);
		}
	}

	/**
	 * Scrolls block i into view; -1 (no block chosen) leaves the bar where it is.
	 */
	public final void setSelection(int index) {
		// Out-of-range indexes, such as -1, leave the bar where it is.
		if (index < 0 || index >= row.getChildCount())
			return;
		final View child = row.getChildAt(index);
		// Posted so the scroll runs after layout has given the child its position.
		post(new Runnable() {
			@Override
			public void run() {
				// Example: child left 600, child width 100 and bar width 400 scroll to 600 - 200 +
				// 50 = 450. The max keeps the first children at 0.
				smoothScrollTo(Math.max(0, child.getLeft() - getWidth() / 2 + child.getWidth() / 2), 0);
			}
		});
	}
}
