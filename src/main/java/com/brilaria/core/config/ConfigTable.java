/*
 * Converts a configuration made of five arrays to and from a binary form built with
 * DataInputStream and DataOutputStream. The sections come in a fixed order: groups (each with
 * nested three-string members), items, key/value pairs, settings and function entries. Each
 * section starts with a four-byte count, and each string is in writeUTF form. read fills the
 * public arrays from a stream, and toBytes writes them back in the same order, so the two methods
 * must be changed together.
 */
package com.brilaria.core.config;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTable {
	public Group[] groups;
	public Item[] lists;
	public KeyValue[] pairs;
	public Setting[] settings;
	public FunctionEntry[] functionIds;

	public ConfigTable() {
	}

	/**
	 * Reads the sections in stream order and builds each array from a list, assigning it only once
	 * the whole section has been read. If a read fails, the exception is printed. Sections already
	 * finished stay assigned, and later fields keep their earlier values.
	 */
	public final DataInputStream read(DataInputStream in) {
		try {
			int groupCount = readCount(in);
			List<Group> groupList = new ArrayList<Group>();
			for (int g = 0; g < groupCount; ++g) {
				Group group = new Group();
				groupList.add(group);
				group.name = in.readUTF();
				group.label = in.readUTF();
				int memberCount = readCount(in);
				List<TripleString> memberList = new ArrayList<TripleString>();
				for (int m = 0; m < memberCount; ++m) {
					TripleString member = new TripleString();
					member.alpha = in.readUTF();
					member.beta = in.readUTF();
					member.gamma = in.readUTF();
					memberList.add(member);
				}
				group.members = memberList.toArray(new TripleString[0]);
			}
			this.groups = groupList.toArray(new Group[0]);
			int itemCount = readCount(in);
			List<Item> itemList = new ArrayList<Item>();
			for (int t = 0; t < itemCount; ++t) {
				Item item = new Item();
				// Stream order is name, label, type, code, description, level, which differs from
				// the field order declared in Item; toBytes writes the same stream order.
				item.itemName = in.readUTF();
				item.itemLabel = in.readUTF();
				item.itemType = in.readUTF();
				item.itemCode = in.readUTF();
				item.itemDesc = in.readUTF();
				item.itemLevel = in.readUTF();
				itemList.add(item);
			}
			this.lists = itemList.toArray(new Item[0]);
			int pairCount = readCount(in);
			List<KeyValue> pairList = new ArrayList<KeyValue>();
			for (int kv = 0; kv < pairCount; ++kv) {
				KeyValue pair = new KeyValue();
				pair.key = in.readUTF();
				pair.value = in.readUTF();
				pairList.add(pair);
			}
			this.pairs = pairList.toArray(new KeyValue[0]);
			int settingCount = readCount(in);
			List<Setting> settingList = new ArrayList<Setting>();
			for (int s = 0; s < settingCount; ++s) {
				Setting setting = new Setting();
				setting.settingName = in.readUTF();
				setting.settingValue = in.readUTF();
				settingList.add(setting);
			}
			this.settings = settingList.toArray(new Setting[0]);
			int fnCount = readCount(in);
			List<FunctionEntry> fnList = new ArrayList<FunctionEntry>();
			for (int i = 0; i < fnCount; ++i) {
				FunctionEntry entry = new FunctionEntry();
				entry.functionId = in.readUTF();
				// Logs each function id at error level as it is read.
				Log.e("functionRight[iiiiiii].strFunctionID", entry.functionId);
				entry.functionValue = in.readUTF();
				fnList.add(entry);
			}
			this.functionIds = fnList.toArray(new FunctionEntry[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects a negative count, such as a stored -1, by throwing IOException, so read stops
	 * instead of sizing a section from it; a count of zero yields an empty array.
	 */
	private static int readCount(DataInputStream in) throws IOException {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid element count: " + count);
		}
		return count;
	}

	/**
	 * Writes the sections in the order read expects and returns the buffered bytes. A null array
	 * is written as count 0, which read turns into an empty array rather than null. For example,
	 * one group named "a" labelled "b" with no members encodes as 00 00 00 01, 00 01 61, 00 01 62,
	 * 00 00 00 00, followed by four more zero counts. writeUTF prefixes each string with a
	 * two-byte length, so a string over 65535 encoded bytes throws.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			int groupCount = (this.groups != null) ? this.groups.length : 0;
			dos.writeInt(groupCount);
			for (int g = 0; g < groupCount; ++g) {
				dos.writeUTF(this.groups[g].name);
				dos.writeUTF(this.groups[g].label);
				// Null members are handled the same way, so such a group reads back with an empty
				// member array.
				int memberCount = (this.groups[g].members != null) ? this.groups[g].members.length : 0;
				dos.writeInt(memberCount);
				for (int m = 0; m < memberCount; ++m) {
					dos.writeUTF(this.groups[g].members[m].alpha);
					dos.writeUTF(this.groups[g].members[m].beta);
					dos.writeUTF(this.groups[g].members[m].gamma);
				}
			}
			int itemCount = (this.lists != null) ? this.lists.length : 0;
			dos.writeInt(itemCount);
			for (int t = 0; t < itemCount; ++t) {
				dos.writeUTF(this.lists[t].itemName);
				dos.writeUTF(this.lists[t].itemLabel);
				dos.writeUTF(this.lists[t].itemType);
				dos.writeUTF(this.lists[t].itemCode);
				dos.writeUTF(this.lists[t].itemDesc);
				dos.writeUTF(this.lists[t].itemLevel);
			}
			int pairCount = (this.pairs != null) ? this.pairs.length : 0;
			dos.writeInt(pairCount);
			for (int kv = 0; kv < pairCount; ++kv) {
				dos.writeUTF(this.pairs[kv].key);
				dos.writeUTF(this.pairs[kv].value);
			}
			int settingCount = (this.settings != null) ? this.settings.length : 0;
			dos.writeInt(settingCount);
			for (int s = 0; s < settingCount; ++s) {
				dos.writeUTF(this.settings[s].settingName);
				dos.writeUTF(this.settings[s].settingValue);
			}
			int fnCount = (this.functionIds != null) ? this.functionIds.length : 0;
			dos.writeInt(fnCount);
			for (int i = 0; i < fnCount; ++i) {
				dos.writeUTF(this.functionIds[i].functionId);
				dos.writeUTF(this.functionIds[i].functionValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
}
