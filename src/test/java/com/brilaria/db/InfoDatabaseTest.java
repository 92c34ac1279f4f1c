/*
 * Checks InfoDatabase's queries against the singleton the application context yields. The database
 * can outlive a single test, so the first test counts the rows it finds and asserts on the
 * difference, and the second empties the table before reading.
 */
package com.brilaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brilaria.plan.model.InfoRecord;

@RunWith(RobolectricTestRunner.class)
public class InfoDatabaseTest {

	@Test
	public void theLatestRowIsTheLastInserted() {
		InfoDatabase db = InfoDatabase.getInstance(RuntimeEnvironment.getApplication());
		int before = db.queryAll().size();
		// InfoRecord arguments, as the asserts read them: type, id, title, content, time, type
		// name.
		db.insert(new InfoRecord(1, 88, "广播", "今日休市", "2013-05-06 09:00", ""));
		db.insert(new InfoRecord(2, 9, "资讯", "夜盘开始", "2013-05-06 21:00", "2"));

		List latest = db.queryLatest();
		// queryLatest returns just one row, the one inserted last.
		assertEquals(1, latest.size());
		InfoRecord info = (InfoRecord) latest.get(0);
		assertEquals(2, info.infoType);
		assertEquals(9, info.infoId);
		assertEquals("资讯", info.infoTitle);
		assertEquals("夜盘开始", info.infoContent);
		assertEquals("2", info.typeName);
		assertEquals(before + 2, db.queryAll().size());
	}

	@Test
	public void anEmptyTableHasNoLatestRow() {
		InfoDatabase db = InfoDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAll();
		// An empty table gives an empty list, not null.
		assertTrue(db.queryLatest().isEmpty());
	}
}
