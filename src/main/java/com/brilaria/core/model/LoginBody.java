/*
 * Serializes the quote login body in one pass: fixed-length name and password buffers, two counted
 * lists, then fixed-width text fields. The counts written are extFieldCount and columnCount, which
 * the caller must keep in line with the arrays.
 */
package com.brilaria.core.model;

import com.common.StringUtil;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.ListRecord;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Quote login body (command 2): user name and password (nameSize bytes each), the extension
 * field ids (byte count, shorts), the columns (byte count, each column as ListRecord writes it),
 * then the device id, device name and version (8 bytes each) and the channel and terminal type
 * (2 bytes each), texts zero-padded.
 */
public final class LoginBody {
	public byte[] userName = new byte[Constants.nameSize];
	public byte[] password = new byte[Constants.nameSize];
	public byte extFieldCount;
	public short[] extFieldIds;
	public byte columnCount;
	public ListRecord[] columns;
	public String deviceId;
	public String deviceName;
	public String version;
	public String channel;
	public String terminalType;

	public LoginBody() {
	}

	public final void write(DataOutputStream out) {
		try {
			out.write(userName);
			out.write(password);
			out.writeByte(extFieldCount);
			// The loop runs extFieldCount times, so the array may be longer than the count but not
			// shorter; a count of zero writes only the count byte.
			for (int i = 0; i < extFieldCount; i++) {
				out.writeShort(extFieldIds[i]);
			}
			out.writeByte(columnCount);
			for (int i = 0; i < columnCount; i++) {
				columns[i].write(out);
			}
			writeText(out, deviceId, 8);
			writeText(out, deviceName, 8);
			writeText(out, version, 8);
			writeText(out, channel, 2);
			writeText(out, terminalType, 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts text with StringUtil.toBytes and copies at most size bytes into a zero-filled
	 * field, so longer text is cut and shorter text is padded; for example, "abc" in a field of 8
	 * gives abc followed by five zero bytes.
	 */
	private static void writeText(DataOutputStream out, String text, int size) throws IOException {
		byte[] field = new byte[size];
		byte[] bytes = StringUtil.toBytes(text);
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size));
		out.write(field);
	}
}
