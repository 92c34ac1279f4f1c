/*
 * Opens the code search dialog with the search key, types on its keypad or taps exchange product
 * buttons, then checks which contract the market screen shows. A single hit goes straight to the
 * trend page and several hits bring a choice list. An unknown code leaves the dialog open with a
 * message and the current contract unchanged. A second test drops the quote connection and checks
 * that selecting by code logs in again.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.common.StringUtil;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

/** Search by code (代码查询): the keypad and the exchange product buttons; one hit, several hits, none. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static AlertDialog codeDialog(JMarketView m) {
		AppHost.key(m, KeyEvent.KEYCODE_SEARCH);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog d, String... ids) {
		for (String id : ids) {
			// Buttons are found by resource name, looked up in the dialog's own package. One idle
			// after all the taps lets their effects run.
			View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
			AppHost.click(v);
		}
		AppHost.idle();
	}

	private static String current(JMarketView m) {
		return StringUtil.toCode(m.marketData.currentItem.contract.market.code);
	}

	@Test
	public void oneHitOpensItsTrendSeveralHitsOfferAChoiceAndNoHitSaysSo() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));

		AlertDialog d = codeDialog(m);
		assertEquals("代码查询", shadowOf(d).getTitle().toString());
		// A, L, then 1 3 0 0 and one delete leave AL130, which shows the delete removes only the
		// last character. Btn9 then completes AL1309.
		press(d, "Btnzimu", "ABtn", "LBtn", "numberBtn", "Btn1", "Btn3", "Btn0", "Btn0", "Btndel");
		assertEquals("AL130", ((EditText) d.findViewById(com.view.android.jingwangantaixianhuo.R.id.username_edit)).getText().toString());
		press(d, "Btn9");
		AppHost.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		// On a hit the dialog closes and the screen lands on the trend page of al1309.
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792 && current(m).equals("al1309")));
		assertFalse(d.isShowing());
		assertEquals("沪铝1309 分时", MarketScreen.title(m).trim());

		AlertDialog d2 = codeDialog(m);
		press(d2, "Btnsh");
		ViewGroup products = (ViewGroup) d2.findViewById(com.view.android.jingwangantaixianhuo.R.id.innerlayout);
		assertEquals("cu", ((android.widget.Button) products.getChildAt(0)).getText().toString());
		AppHost.click(products.getChildAt(0));
		// Several contracts share the product cu, so a new dialog replaces the search dialog as
		// the latest one.
		assertTrue(MarketScreen.waitFor(() -> ShadowDialog.getLatestDialog() != d2));
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("cu(共5条)", shadowOf(choice).getTitle().toString());
		assertEquals(5, choice.getListView().getCount());
		// Item 2 of the five opens cu1311.
		shadowOf(choice).clickOnItem(2);
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("cu1311")));
		assertFalse(d2.isShowing());

		AlertDialog d3 = codeDialog(m);
		press(d3, "Btndl");
		ViewGroup dalian = (ViewGroup) d3.findViewById(com.view.android.jingwangantaixianhuo.R.id.innerlayout);
		assertEquals("[m1, y1, l1]", AppHost.texts(dalian).toString());
		// y1 has a single contract, so the tap opens y1309 with no choice list.
		AppHost.click(dalian.getChildAt(1));
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("y1309")));
		assertFalse(d3.isShowing());

		AlertDialog none = codeDialog(m);
		// ZZ99 matches nothing: the message appears, the dialog stays open and y1309 remains
		// current.
		press(none, "Btnzimu", "ZBtn", "ZBtn", "numberBtn", "Btn9", "Btn9");
		AppHost.click(none.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.message().startsWith("输入的代码不存在")));
		assertTrue(none.isShowing());
		assertEquals("y1309", current(m));
	}

	@Test
	public void aMarketShortcutWhileTheQuoteConnectionIsDownLogsInAgainAndShowsTheMarket() throws Exception {
		JMarketView m = MarketScreen.open();
		StubServers s = AppHost.servers();
		int logins = s.quote.requests[2];
		s.quote.dropConnections();
		// Waits until the screen sees the dropped connection, so the select below meets no live
		// connection.
		assertTrue(AppHost.waitFor(() -> m.marketData.quoteConnection.connection == null, 5000));

		// what 查询 does with a typed "61" (上海期货), before any list has rows
		m.marketData.selectByCode("61");
		// The count of request type 2, kept above as logins, must rise, and then the list for that
		// market must arrive.
		assertTrue(AppHost.waitFor(() -> s.quote.requests[2] > logins, 10000));
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
	}
}
