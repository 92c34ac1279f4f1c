/*
 * Checks ContractMath's trading-day windows and minute mapping, and PlanCalc's day length, on
 * contracts built from session minute pairs. The default zone is pinned before each test and
 * restored after it, because at() builds its epoch seconds in the default zone and the results are
 * compared against it. The third argument of dayInfoOf is 0 for the day-only contracts and 1 for
 * the night contract.
 */
package com.brilaria.core.calc;

import static org.junit.Assert.assertEquals;

import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.plan.model.TradePair;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The trading-day window of day and night contracts. */
public class ContractMathTest {
	private TimeZone saved;

	@Before
	public void fixZone() {
		saved = TimeZone.getDefault();
		// Pinned so the expected times do not depend on the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the result falls on a whole minute.
		c.clear();
		// Calendar months are zero-based, so March is passed as 2.
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis() / 1000L;
	}

	private static Contract contract(int... minutes) {
		Contract contract = new Contract();
		// The session count is half the array length; an odd last value is dropped.
		contract.sessionCount = (byte) (minutes.length / 2);
		contract.sessions = new TradePair[contract.sessionCount];
		for (int i = 0; i < contract.sessionCount; i++) {
			contract.sessions[i] = new TradePair();
			contract.sessions[i].start = (short) minutes[2 * i];
			contract.sessions[i].end = (short) minutes[2 * i + 1];
		}
		return contract;
	}

	@Test
	public void aDaySessionWindowIsThatDay() {
		// Wednesday 2024-03-13, 10:00; sessions 09:00-11:30 and 13:30-15:00
		DayInfo day = ContractMath.dayInfoOf(at(2024, 3, 13, 10, 0), contract(540, 690, 810, 900), 0);
		assertEquals(at(2024, 3, 13, 9, 0), day.begin);
		assertEquals(at(2024, 3, 13, 15, 0), day.close);
		assertEquals(at(2024, 3, 13, 0, 0), day.time);
		assertEquals(3, day.sessionType);
		assertEquals(at(2024, 3, 13, 11, 30), day.sessions[0].end);
		assertEquals(at(2024, 3, 13, 13, 30), day.sessions[1].start);
	}

	@Test
	public void aWeekendBelongsToMonday() {
		DayInfo day = ContractMath.dayInfoOf(at(2024, 3, 16, 12, 0), contract(540, 900), 0);
		// Saturday maps forward to the Monday; sessionType follows the trading day's weekday in
		// these cases: Monday 1, Wednesday 3, Thursday 4.
		assertEquals(1, day.sessionType);
		assertEquals(at(2024, 3, 18, 9, 0), day.begin);
	}

	@Test
	public void fridaysNightSessionOpensMondaysTradingDay() {
		// night session 21:00-23:30 (-180..-30), then 09:00-15:00
		Contract night = contract(-180, -30, 540, 900);
		// Friday 22:00 falls inside the night session, so the trading day is Monday: it begins
		// Friday 21:00 and closes Monday 15:00.
		DayInfo day = ContractMath.dayInfoOf(at(2024, 3, 15, 22, 0), night, 1);
		assertEquals(1, day.sessionType);
		assertEquals(at(2024, 3, 15, 21, 0), day.begin);
		assertEquals(at(2024, 3, 18, 15, 0), day.close);
		assertEquals(at(2024, 3, 15, 23, 30), day.sessions[0].end);

		// Thursday 20:00 is still Thursday's trading day
		DayInfo thursday = ContractMath.dayInfoOf(at(2024, 3, 14, 20, 0), night, 1);
		assertEquals(4, thursday.sessionType);
		assertEquals(at(2024, 3, 13, 21, 0), thursday.begin);
	}

	@Test
	public void minutesMapAcrossTheLunchBreak() {
		Contract c = contract(540, 690, 810, 900);
		// Thirty trading minutes from 11:20 take ten minutes to 11:30 and twenty more from 13:30,
		// ending at 13:50 (830); mapIndex goes back.
		assertEquals(830, ContractMath.mapEndIndex(c, 680, 30, 540));
		assertEquals(680, ContractMath.mapIndex(c, 830, 30, 540));
		// 150 minutes before lunch plus 90 after make 240, and the result is one more.
		assertEquals(241, PlanCalc.calcDayLength(c));
	}
}
