/*
 * Edits which quote-list columns a list kind shows, and in what order. The static helpers map a
 * kind to its store, and getColumns and getAllColumns give readers either the shown ids or a full
 * ordering, with built-in defaults. The screen keeps order and shown as parallel arrays over the
 * 23 non-name ids, and move() swaps both. save() stores a copy of order plus the checked ids
 * behind a leading name id.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppConfig;
import com.brilaria.core.AppState;
import com.zenretor.appview.ActivityInterface;

/**
 * 抬头设置：报价列表的列与顺序。iType 为列表种类（0 自选，1 期货，2 股票，3 外汇，4 指数），各存于
 * 自己的列存储：allData 是全部列的顺序，focuData 是显示的列。名称列总在最前。勾选决定显示，
 * 上移/下移调整选中列的位置，保存后报价列表即按新的列显示。
 */
public class JQuoteTaxisTitleSetUp extends ActivityInterface {
	/**
	 * Column names by id. The ids are the sort types of TradeSession.requestRank (1-19, 21-23);
	 * 0 is the name, 20 the code.
	 */
	static final String[] COLUMN_NAMES = { "名称", "最新", "涨跌", "涨幅", "成交量", "现手", "买价", "卖价", "买量", "卖量", "持仓",
			"日增仓", "开盘", "最高", "最低", "昨收", "昨结", "均价", "金额", "量比", "代码", "内盘", "外盘", "振幅" };
	/**
	 * Built-in shown columns for kinds 0 to 4, name first; kinds 0 and 1 share the same list.
	 */
	private static final byte[][] DEFAULTS = {
			{ 0, 1, 2, 3, 6, 7, 8, 9, 4, 10, 11, 12, 13, 14, 16 },
			{ 0, 1, 2, 3, 6, 7, 8, 9, 4, 10, 11, 12, 13, 14, 16 },
			{ 0, 1, 2, 3, 6, 7, 4, 5, 18, 19, 12, 13, 14, 15, 23 },
			{ 0, 1, 2, 3, 6, 7, 12, 13, 14, 15, 23 },
			{ 0, 1, 2, 3, 4, 18, 12, 13, 14, 15, 23 } };

	private int category;
	/** All column ids but the name, in their order. */
	private byte[] order;
	private boolean[] shown;
	private int selected = -1;
	private ListView listView;

	private static byte[] storedAll(int category) {
		AppState state = AppConfig.getState();
		// Kind 4 and every value outside 0 to 3 fall through to sessionState.
		switch (category) {
		case 0:
			return state.selectTaxisStore.allData;
		case 1:
			return state.listCache.allLoad;
		case 2:
			return state.stockTaxisStore.allData;
		case 3:
			return state.foreignState.allLoadData;
		default:
			return state.sessionState.allLoadData;
		}
	}

	private static byte[] storedShown(int category) {
		AppState state = AppConfig.getState();
		switch (category) {
		case 0:
			return state.selectTaxisStore.focuData;
		case 1:
			return state.listCache.focu;
		case 2:
			return state.stockTaxisStore.focuData;
		case 3:
			return state.foreignState.focusData;
		default:
			return state.sessionState.focusData;
		}
	}

	private static void store(int category, byte[] all, byte[] focus) {
		AppState state = AppConfig.getState();
		switch (category) {
		case 0:
			state.selectTaxisStore.allData = all;
			state.selectTaxisStore.focuData = focus;
			state.selectTaxisStore.saveSelectTaxis();
			break;
		case 1:
			state.listCache.allLoad = all;
			state.listCache.focu = focus;
			state.listCache.save();
			break;
		case 2:
			state.stockTaxisStore.allData = all;
			state.stockTaxisStore.focuData = focus;
			state.stockTaxisStore.saveTaxis();
			break;
		case 3:
			state.foreignState.allLoadData = all;
			state.foreignState.focusData = focus;
			state.foreignState.save();
			break;
		default:
			state.sessionState.allLoadData = all;
			state.sessionState.focusData = focus;
			state.sessionState.save();
			break;
		}
	}

	/**
	 * The columns a list of this kind shows, the name first.
	 */
	static byte[] getColumns(int category) {
		byte[] focus = storedShown(category);
		// With nothing stored, the kind is clamped to 0 to 4 for the defaults; for example, kind 7
		// gets row 4 and -1 gets row 0.
		if (focus == null || focus.length == 0)
			return DEFAULTS[Math.max(0, Math.min(4, category))];
		return focus;
	}

	/**
	 * Every column but the name, in the stored order; columns not stored follow in id order.
	 */
	static byte[] getAllColumns(int category) {
		byte[] all = storedAll(category);
		byte[] result = new byte[COLUMN_NAMES.length - 1];
		boolean[] used = new boolean[COLUMN_NAMES.length];
		int n = 0;
		// An empty or absent stored order starts from the shown columns instead.
		byte[] first = all != null && all.length > 0 ? all : getColumns(category);
		for (int i = 0; i < first.length; i++) {
			// The name id 0, ids out of range and repeats are all skipped.
			if (first[i] > 0 && first[i] < COLUMN_NAMES.length && !used[first[i]]) {
				used[first[i]] = true;
				result[n++] = first[i];
			}
		}
		// The remaining ids follow in ascending order, so result is always filled. For example,
		// stored {3, 1, 3, 0} gives 3, 1, 2, 4, 5, ..., 23.
		for (byte id = 1; id < COLUMN_NAMES.length; id++) {
			if (!used[id])
				result[n++] = id;
		}
		return result;
	}

	/** The list kind this screen edits. */
	int category() {
		Bundle extras = getIntent().getExtras();
		// Without extras, or without an iType key, this is 0.
		return extras != null ? extras.getInt("iType") : 0;
	}

	/**
	 * A check list with 上移/下移/保存/返回 buttons under it, as this screen and the K-line
	 * indicator setup use it.
	 */
	static LinearLayout checkListLayout(Activity activity, String title, ListView list, View.OnClickListener buttons) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		TextView titleView = new TextView(activity);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(8, 8, 8, 8);
		titleView.setText(title);
		layout.addView(titleView);
		// Multiple-choice mode lets the click handlers read the toggled state with isItemChecked.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setCacheColorHint(0);
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout row = new LinearLayout(activity);
		String[] labels = { "上移", "下移", "保存", "返回" };
		for (int i = 0; i < labels.length; i++) {
			Button button = new Button(activity);
			button.setText(labels[i]);
			// A button's tag is its index in labels, which the click listeners switch on: 0 up, 1
			// down, 2 save, 3 back.
			button.setTag(i);
			button.setOnClickListener(buttons);
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(row);
		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = category();
		order = getAllColumns(category);
		shown = new boolean[order.length];
		byte[] focus = getColumns(category);
		// The name id appears only in focus and never in order, so it is never matched; the other
		// stored ids check their rows.
		for (int i = 0; i < order.length; i++) {
			for (int j = 0; j < focus.length; j++)
				if (focus[j] == order[i])
					shown[i] = true;
		}
		listView = new ListView(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click both toggles the row's shown flag and makes it the row the move buttons
				// act on.
				shown[position] = listView.isItemChecked(position);
				selected = position;
			}
		});
		setContentView(checkListLayout(this, "抬头设置", listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ((Integer) v.getTag()) {
				case 0:
					move(-1);
					break;
				case 1:
					move(1);
					break;
				case 2:
					save();
					finish();
					break;
				default:
					finish();
					break;
				}
			}
		}));
		fill();
	}

	private void fill() {
		String[] names = new String[order.length];
		for (int i = 0; i < order.length; i++)
			names[i] = COLUMN_NAMES[order[i]];
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < order.length; i++)
			listView.setItemChecked(i, shown[i]);
	}

	private void move(int step) {
		int target = selected + step;
		// Nothing happens without a clicked row, or when the move would pass either end.
		if (selected < 0 || target < 0 || target >= order.length)
			return;
		byte id = order[selected];
		order[selected] = order[target];
		order[target] = id;
		boolean flag = shown[selected];
		shown[selected] = shown[target];
		shown[target] = flag;
		selected = target;
		fill();
		listView.setSelection(selected);
	}

	private void save() {
		// Slot 0 is kept for the name; a new byte array holds 0 there, which is the name id.
		int count = 1;
		for (int i = 0; i < shown.length; i++)
			if (shown[i])
				count++;
		byte[] focus = new byte[count];
		int n = 1;
		// Checked ids are stored in list order. For example, with ids 3 and 1 checked in that
		// order, focus is {0, 3, 1}; with none checked, it is just {0}.
		for (int i = 0; i < order.length; i++)
			if (shown[i])
				focus[n++] = order[i];
		// A copy is stored so that later moves on this screen do not change the stored order.
		store(category, order.clone(), focus);
	}
}
