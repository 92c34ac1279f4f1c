/*
 * Base for records read from a stream: each subclass reports its size and fills the shared fields
 * in read.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;

public abstract class BaseRecord {
	public PlanMessage header;
	public byte tag;
	public int count;
	public byte flag;

	public abstract int size();

	public abstract boolean read(DataInputStream in);
}
