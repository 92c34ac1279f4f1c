/*
 * Value holder for one notice row; the constructor only assigns its six arguments, and the public
 * fields stay writable afterwards.
 */
package com.brilaria.plan.model;

/**
 * One stored notice (a row of InfoDatabase's DATA table).
 */
public final class InfoRecord {
	public int infoType;
	/**
	 * infoId is numeric here, while GroupEntry keeps its infoId as text.
	 */
	public int infoId;
	public String infoTitle;
	public String infoContent;
	public String createTime;
	public String typeName;

	public InfoRecord(int infoType, int infoId, String infoTitle, String infoContent, String createTime, String typeName) {
		this.infoType = infoType;
		this.infoId = infoId;
		this.infoTitle = infoTitle;
		this.infoContent = infoContent;
		this.createTime = createTime;
		this.typeName = typeName;
	}
}
