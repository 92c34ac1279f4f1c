/*
 * Column setup fixed to list kind 0, ignoring any iType extra.
 */
package com.lorsaren.market;

/**
 * 自选列表的抬头设置（列表种类 0）。
 */
public class JQuoteSelTaxiSetup extends JQuoteTaxisTitleSetUp {

	@Override
	int category() {
		return 0;
	}
}
