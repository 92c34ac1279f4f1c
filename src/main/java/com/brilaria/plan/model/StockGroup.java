/*
 * Keeps one message group: key, name, a raw list of items that starts empty, and a counter.
 */
package com.brilaria.plan.model;

import java.util.LinkedList;

/**
 * A message group: its key and name, its messages (GroupEntry) and the server's message counter.
 */
public final class StockGroup {
	public String key;
	public String value;
	public LinkedList items = new LinkedList();
	public int counter;
}
