/*
 * Turns a byte block into display text. load takes the count from the block's tag and decodes its
 * bytes as two-byte characters with the low byte first, stopping at the first zero character.
 */
package com.brilaria.plan.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class TextSection {
	public short offset;
	public short count;
	public short width;
	public short height;
	public String text = "";
	public short alignment = 0;

	// 二进制字节数组转字符串
	private static String decodeUtf16(byte[] bytes) {
		// Null input gives an empty string, an odd length throws IllegalArgumentException, and any
		// read failure gives null.
		String result = null;

		if (bytes == null) {
			result = "";
		} else if (bytes.length % 2 != 0) {
			throw new IllegalArgumentException();
		} else {
			ByteArrayInputStream byteStream = null;
			DataInputStream dataStream = null;
			char[] chars = null;

			try {
				byteStream = new ByteArrayInputStream(bytes);
				dataStream = new DataInputStream(byteStream);
				chars = new char[bytes.length / 2];

				int i = 0;

				// Each readChar takes two bytes high byte first. For example, bytes 0x41,0x00 give
				// 0x4100, and the swap turns that into 0x0041. A zero char ends the text, and the
				// zero test needs no swap because both bytes are zero.
				while (i < chars.length) {
					char c = dataStream.readChar();

					if (c == 0) {
						break;
					}

					// 交换高低字节
					chars[i] = (char) (((char) (c >>> 8)) | ((char) (c << 8)));
					++i;
				}

				// Only the i decoded chars are used, so the terminator and any bytes after it are
				// dropped.
				result = new String(chars, 0, i);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				try {
					if (byteStream != null) {
						byteStream.close();
					}

					if (dataStream != null) {
						dataStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		return result;
	}

	public final void load(ByteBlock ds) {
		// count comes from the block's tag, and offset restarts at zero on every load.
		this.count = ds.tag;
		// text becomes null if decoding fails, and an odd-length data array throws out of load.
		this.text = decodeUtf16(ds.data);
		this.offset = 0;
	}

}
