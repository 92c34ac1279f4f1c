/*
 * Shows a searchable list of stock entries from JMain.instance.stockList. onCreate makes this
 * activity the search box's TextWatcher, and showStocks rebuilds the whole list from the current
 * search text. The list is only drawn once it has loaded: at start, on each edit, or when
 * handleCode receives 882.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.common.StockEntry;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.JMain;

/**
 * 注册: the stock list of raw/stud.xml that JMain loads in the background (code 882 once it is
 * there), searched by code, name or pinyin initials.
 */
public class NewRegeistActivity extends ActivityInterface implements TextWatcher {
	private EditText etSearch;
	private ListView lvStock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regeist);
		etSearch = (EditText) findViewById(R.id.et_regsearch);
		lvStock = (ListView) findViewById(R.id.lv_regstock);
		etSearch.addTextChangedListener(this);
		// the list may have finished loading after the tap but before this screen came up
		if (getIntent().getBooleanExtra("loadComplete", false) || JMain.instance.stockListLoaded)
			showStocks();
	}

	@Override
	public void handleCode(int what) {
		// Any other code goes to ActivityInterface's own handling.
		if (what == 882)
			showStocks();
		else
			super.handleCode(what);
	}

	private void showStocks() {
		// The key is trimmed and lower-cased, so case never matters and a blank search box lists
		// every entry.
		String key = etSearch.getText().toString().trim().toLowerCase();
		// A fresh adapter is built on every call, so the new list replaces the old one instead of
		// filtering it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (Object o : JMain.instance.stockList) {
			StockEntry entry = (StockEntry) o;
			// Address, name, code and shortCode are joined and lower-cased, so one key can match
			// any of the four fields.
			if ((entry.address + entry.name + entry.code + entry.shortCode).toLowerCase().contains(key))
				adapter.add(entry.address + "  " + entry.name);
		}
		lvStock.setAdapter(adapter);
	}

	public void afterTextChanged(Editable s) {
		// Edits made before loading do nothing, but the typed text still applies when 882 arrives,
		// because showStocks reads the box at that point.
		if (JMain.instance.stockListLoaded)
			showStocks();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
