/*
 * Record of a deferred handler message: the arg1 code and its text, where empty text means it is
 * sent as an empty message.
 */
package com.zenretor.appview;

public final class PendingMessage {
	private ActivityInterface activity;
	private int what;
	private String text;
	public PendingMessage(ActivityInterface activity,int what, String text) {
		this.activity=activity;
		this.what=what;
		this.text=text;		
	}
	public final int getWhat(){
		return this.what;
	}
	public final String getText(){
		return this.text;
	}
}
