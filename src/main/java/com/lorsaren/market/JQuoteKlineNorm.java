/*
 * Lets the user choose and order the indicators the K-line view offers. Row names come from the
 * Norm string array, where index k stands for indicator id 440+k. names, ids and offered are
 * parallel arrays that move() swaps together and fill() redraws from. save() writes the offered
 * rows in list order to klineNormStore, derives the default ids from them, and points KlineView's
 * static id arrays at the stored ones.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.AppConfig;
import com.brilaria.core.KlineNormStore;
import com.brilaria.core.QuoteGlobal;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;

/**
 * 指标设置：K 线页“技术指标”里列出哪些指标、以什么顺序。存于 AppState.klineNormStore：
 * allLoadNames/allLoadSorts 是列出的指标（id 440-460），focuNames/focuSorts 是默认指标，其第一个
 * 是打开 K 线时的副图指标。
 */
public class JQuoteKlineNorm extends ActivityInterface {
	private String[] names;
	private int[] ids;
	private boolean[] offered;
	private int selected = -1;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] all = getResources().getStringArray(R.array.Norm);
		names = new String[all.length];
		ids = new int[all.length];
		offered = new boolean[all.length];
		boolean[] used = new boolean[all.length];
		int n = 0;
		// The offered indicators first, in their order, then the others.
		int[] current = KlineView.allIndicatorIds != null ? KlineView.allIndicatorIds : new int[0];
		for (int i = 0; i < current.length; i++) {
			// An id outside 440 to 439+all.length, or one already listed, is skipped; for example
			// id 443 takes name all[3].
			int k = current[i] - 440;
			if (k >= 0 && k < all.length && !used[k]) {
				used[k] = true;
				names[n] = all[k];
				ids[n] = current[i];
				offered[n++] = true;
			}
		}
		// Rows not yet offered follow unchecked, in array order, so every name appears exactly
		// once.
		for (int k = 0; k < all.length; k++) {
			if (!used[k]) {
				names[n] = all[k];
				ids[n++] = 440 + k;
			}
		}
		listView = new ListView(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the checked state already reflects this click. The row
				// also becomes the one the move buttons act on.
				offered[position] = listView.isItemChecked(position);
				selected = position;
			}
		});
		setContentView(JQuoteTaxisTitleSetUp.checkListLayout(this, "指标设置", listView, new View.OnClickListener() {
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
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// Checks are reapplied from offered after every new adapter, so they follow rows that were
		// swapped.
		for (int i = 0; i < names.length; i++)
			listView.setItemChecked(i, offered[i]);
	}

	private void move(int step) {
		int target = selected + step;
		// Does nothing until a row has been clicked, or when the move would pass either end.
		if (selected < 0 || target < 0 || target >= names.length)
			return;
		String name = names[selected];
		names[selected] = names[target];
		names[target] = name;
		int id = ids[selected];
		ids[selected] = ids[target];
		ids[target] = id;
		boolean flag = offered[selected];
		offered[selected] = offered[target];
		offered[target] = flag;
		selected = target;
		fill();
		listView.setSelection(selected);
	}

	/**
	 * At least one indicator stays offered. The default indicators keep those still offered; when
	 * none is left, the first offered one becomes the default.
	 */
	private void save() {
		int count = 0;
		for (int i = 0; i < offered.length; i++)
			if (offered[i])
				count++;
		if (count == 0) {
			// The row forced on is whichever one is at the top of the list now.
			offered[0] = true;
			count = 1;
		}
		KlineNormStore store = AppConfig.getState().klineNormStore;
		store.allLoadNames = new String[count];
		store.allLoadSorts = new int[count];
		int n = 0;
		for (int i = 0; i < offered.length; i++) {
			if (offered[i]) {
				store.allLoadNames[n] = names[i];
				store.allLoadSorts[n++] = ids[i];
			}
		}
		int kept = 0;
		int[] defaults = KlineView.defaultIndicatorIds != null ? KlineView.defaultIndicatorIds : new int[0];
		// One spare slot holds the fallback when no earlier default is still offered.
		int[] keptIds = new int[defaults.length + 1];
		// Defaults keep their own order, not list order. For example, defaults {445, 441} with
		// offered [441, 450, 445] give focuSorts {445, 441}; with neither offered, the result is
		// {441}.
		for (int i = 0; i < defaults.length; i++) {
			for (int j = 0; j < count; j++)
				if (store.allLoadSorts[j] == defaults[i])
					keptIds[kept++] = defaults[i];
		}
		if (kept == 0)
			keptIds[kept++] = store.allLoadSorts[0];
		store.focuSorts = new int[kept];
		store.focuNames = new String[kept];
		for (int i = 0; i < kept; i++) {
			store.focuSorts[i] = keptIds[i];
			for (int j = 0; j < count; j++)
				if (store.allLoadSorts[j] == keptIds[i])
					store.focuNames[i] = store.allLoadNames[j];
		}
		store.saveKlineNorm();
		KlineView.allIndicatorIds = store.allLoadSorts;
		KlineView.defaultIndicatorIds = store.focuSorts;
		// An active indicator that is no longer offered is replaced by the first default.
		boolean current = false;
		for (int j = 0; j < count; j++)
			if (store.allLoadSorts[j] == QuoteGlobal.currentIndicator)
				current = true;
		if (!current)
			QuoteGlobal.currentIndicator = store.focuSorts[0];
	}
}
