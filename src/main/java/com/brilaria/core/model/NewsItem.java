/*
 * Plain holder for one parsed news list row; it has no reading or writing of its own.
 */
package com.brilaria.core.model;

/**
 * One row of a news list: its index, data type, info type, child data type (above 1: a sub-list),
 * the text and the update time.
 */
public final class NewsItem {
	public int infoIndex;
	public int dataType;
	public int infoType;
	public int childDataType;
	public String content;
	public String updateTime;

	public NewsItem() {
	}
}
