package com.common;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ServerXmlHandlerTest {

	@Test
	public void readsEachServerElement() throws Exception {
		String xml = "<servers><server type=\"1\" name=\"主站\" address=\"127.0.0.1\" port=\"18801\"/>"
				+ "<note/><server type=\"4\" name=\"备用\" address=\"10.1.1.1\"/></servers>";
		List list = new ArrayList();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new ServerXmlHandler(list));
		reader.parse(new InputSource(new StringReader(xml)));

		assertEquals(2, list.size());
		ServerEntry first = (ServerEntry) list.get(0);
		assertEquals("1", first.getType());
		assertEquals("主站", first.getName());
		assertEquals("127.0.0.1", first.getAddress());
		assertEquals("18801", first.getPort());
		assertEquals("4", ((ServerEntry) list.get(1)).getType());
		assertEquals("", ((ServerEntry) list.get(1)).getPort());
	}
}
