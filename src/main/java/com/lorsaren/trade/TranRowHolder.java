/*
 * Fields are package-private so QueryTranTable's code can assign them directly; the constructor
 * only records the owning table.
 */
package com.lorsaren.trade;

import android.widget.TextView;

/**
 * The nine text views of one transfer-log row, kept as the row view's tag.
 */
final class TranRowHolder
{
	TextView tvName01;
	TextView tvName02;
	TextView tvName03;
	TextView tvName04;
	TextView tvName05;
	TextView tvName06;
	TextView tvName07;
	TextView tvName08;
	TextView tvName09;
	private QueryTranTable table;

	TranRowHolder(QueryTranTable owner)
	{
		table = owner;
	}
}
