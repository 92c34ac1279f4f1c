/*
 * Pairs a message header with a body block, both created eagerly so neither field starts null.
 */
package com.brilaria.plan.model;

public final class CompositeRecord {
	public PlanMessage header;
	public BodyBlock body;

	public CompositeRecord() {
		this.header = new PlanMessage();
		this.body = new BodyBlock();
	}
}
