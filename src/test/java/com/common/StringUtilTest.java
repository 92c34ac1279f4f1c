package com.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void compressThenDecompressGivesTheText() {
		byte[] plain = StringUtil.toBytes("3\u00011\u0001fund_account\u0001password\u0001client_id\u0001800001\u0001密码\u0001A\u0001");
		byte[] packed = StringUtil.compress(StringUtil.encode(plain));
		assertArrayEquals(plain, StringUtil.unpack(StringUtil.decompress(packed, plain.length)));
	}

	@Test
	public void encodeKeepsTheLength() {
		byte[] plain = StringUtil.toBytes("委托成功");
		assertEquals(plain.length, StringUtil.encode(plain).length);
		assertEquals("委托成功", StringUtil.decode(StringUtil.encode(plain)));
	}

	@Test
	public void aFixedFieldEndsAtItsFirstZeroByte() {
		assertEquals("cu1309", StringUtil.fromBytes(new byte[] { 'c', 'u', '1', '3', '0', '9', 0, 0 }));
	}

	@Test
	public void pricesCarryTheirSignAgainstTheBase() {
		assertEquals("+10.50", StringUtil.formatPrice(10.5F, 10F, 2));
		assertEquals("-9.50", StringUtil.formatPrice(9.5F, 10F, 2));
		assertEquals(" 10.0", StringUtil.formatPrice(10F, 10F, 1));
		assertEquals(" -", StringUtil.formatPrice(0F, 10F, 2));
		assertEquals("0.30", StringUtil.formatPrice(-0.3F, 0F, 2).substring(1));
		assertEquals("2.68", StringUtil.format(2.675F, 2));
		assertEquals("5.00", StringUtil.formatNumber(-5F, 2));
	}

	@Test
	public void volumesAreDividedByTheUnit() {
		assertEquals("1234", StringUtil.formatVolume(12345, 0, true, 10));
		assertEquals("0", StringUtil.formatVolume(0, 0, true, 1));
		assertEquals("1234.50", StringUtil.formatVolume(1234.5F, 2, false, 1));
	}
}
