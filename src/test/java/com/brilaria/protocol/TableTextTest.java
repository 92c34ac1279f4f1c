package com.brilaria.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The \u0001 table: column count, row count, the names, then each row's values. */
public class TableTextTest {

	private static Vector split(String text) {
		return new Vector(Arrays.asList(text.split("\u0001")));
	}

	@Test
	public void rowsAreReadByColumnName() {
		XmlResponse response = new XmlResponse();
		assertFalse(response.parse(split("3\u00012\u0001code\u0001name\u0001amount\u0001"
				+ "cu1309\u0001铜\u00012\u0001m1309\u0001豆粕\u00015\u0001")));
		assertEquals(2, response.getIntValue());
		assertEquals("cu1309", response.getValue("code", 0));
		assertEquals("豆粕", response.getValue("name", 1));
		assertEquals("5", response.getValue("amount", 1));
		assertEquals("", response.getValue("price", 0));
	}

	@Test
	public void anErrorNeedsErrorNoAndErrorInfo() {
		XmlResponse response = new XmlResponse();
		assertTrue(response.parse(split("2\u00011\u0001error_no\u0001error_info\u0001-1\u0001身份不合法，请重新登陆！\u0001")));
		assertEquals("-1", response.errorNo);
		assertEquals("身份不合法，请重新登陆！", response.errorInfo);

		assertFalse(new XmlResponse().parse(split("2\u00011\u0001error_no\u0001code\u0001-1\u0001cu1309\u0001")));
		// an empty error_no comes as " " from the reply's split; both it and a padded zero are success
		assertFalse(new XmlResponse().parse(split("2\u00011\u0001error_no\u0001error_info\u0001 \u0001 \u0001")));
		assertFalse(new XmlResponse().parse(split("2\u00011\u0001error_no\u0001error_info\u0001 0\u0001 \u0001")));
	}

	@Test
	public void aBuiltRequestHasTheSameLayout() {
		MessageBuilder builder = new MessageBuilder();
		builder.build(new String[] { "fund_account", "password" });
		builder.append("800001");
		builder.append("secret");
		XmlRecord record = new XmlRecord();
		record.setFields(split(builder.getXmlData()));
		assertEquals(1, record.getResultCode());
		assertEquals("secret", record.getValue("password"));
	}
}
