/*
 * List adapter that draws each map in the owning QueryTranTable's rows as one nine-column row.
 * getCount reads rows.size() on every call, so the owner builds rows before attaching the adapter
 * and attaches a new one whenever rows is rebuilt. getView inflates the row layout only when no
 * recycled view is given, keeps its nine text views in a TranRowHolder tag, and fills them from
 * keys content01 to content09.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

import java.util.Map;

final class TranTableAdapter extends BaseAdapter {
	/**
	 * rows is read from the owner on each call, so any rows list assigned on the owner is what the
	 * next getCount or getView sees.
	 */
	private QueryTranTable owner;
	private LayoutInflater inflater;

	public TranTableAdapter(QueryTranTable table, Context context) {
		this.owner = table;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.owner.rows.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items are not returned by position; getView reads the owner's rows directly instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TranRowHolder localTranRowHolder = null;
		// A null convertView means no recycled row: a row is inflated and its nine text views are
		// looked up once and stored as its tag, so recycled calls skip findViewById.
		if (convertView == null) {
			localTranRowHolder = new TranRowHolder(this.owner);
			convertView = this.inflater.inflate(R.layout.layout_tradetranrow,
					null);
			localTranRowHolder.tvName01 = (TextView) convertView
					.findViewById(R.id.tv_name01);
			localTranRowHolder.tvName02 = (TextView) convertView
					.findViewById(R.id.tv_name02);
			localTranRowHolder.tvName03 = (TextView) convertView
					.findViewById(R.id.tv_name03);
			localTranRowHolder.tvName04 = (TextView) convertView
					.findViewById(R.id.tv_name04);
			localTranRowHolder.tvName05 = (TextView) convertView
					.findViewById(R.id.tv_name05);
			localTranRowHolder.tvName06 = (TextView) convertView
					.findViewById(R.id.tv_name06);
			localTranRowHolder.tvName07 = (TextView) convertView
					.findViewById(R.id.tv_name07);
			localTranRowHolder.tvName08 = (TextView) convertView
					.findViewById(R.id.tv_name08);
			localTranRowHolder.tvName09 = (TextView) convertView
					.findViewById(R.id.tv_name09);
			convertView.setTag(localTranRowHolder);
		} else {
			// Recycled rows carry a TranRowHolder tag, because the branch above is the only place
			// this adapter creates row views.
			localTranRowHolder = (TranRowHolder) convertView.getTag();
		}
		// Each cell takes the value stored under its key in the map at position; a missing key
		// gives null, which setText shows as empty text.
		localTranRowHolder.tvName01.setText((String) ((Map) this.owner.rows.get(position))
				.get("content01"));
		localTranRowHolder.tvName02.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content02"));
		localTranRowHolder.tvName03.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content03"));
		localTranRowHolder.tvName04.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content04"));
		localTranRowHolder.tvName05.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content05"));
		localTranRowHolder.tvName06.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content06"));
		localTranRowHolder.tvName07.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content07"));
		localTranRowHolder.tvName08.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content08"));
		localTranRowHolder.tvName09.setText((String) ((Map) this.owner.rows.get(position)).get(
				"content09"));
		return convertView;
	}
}
