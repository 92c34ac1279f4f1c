/*
 * Plain string holder that PacketCodec fills from the first four comma fields of an Item line.
 */
package com.brilaria.plan.model;

/**
 * One message of a message group: its id, the id of its content, its title and time.
 */
public final class GroupEntry {
	public String id;
	public String infoId;
	public String title;
	public String time;
}
