/*
 * Drives one market screen through favourites: it adds and removes contracts from the list with
 * the title button, opens the favourites page, and moves and removes a row there. It then restarts
 * and checks that the list kept its order and shows live prices. The quote stub's request counter
 * at index 400 is read first, so the seven changes can be counted as uploads at the end.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites (自选): added and removed with the title button, moved from the menu, uploaded, there at the next start. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void favouritesAreAddedMovedRemovedAndTheUploadedListIsThereAtTheNextStart() throws Exception {
		int[] requests = AppHost.servers().quote.requests;
		int uploads = requests[400];
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));
		assertEquals("成功添加该品种到自选中！", MarketScreen.message());
		// Key 20 is the down key and the cursor starts on row 1 (cu1309), so two presses land on
		// ru1309, which is then added, removed and added again.
		MarketScreen.key(m, 20);
		MarketScreen.key(m, 20);
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));
		assertEquals("删除自选成功", MarketScreen.message());
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));
		// Key 19 moves up to al1309, so the favourites end in the order cu1309, ru1309, al1309.
		MarketScreen.key(m, 19);
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));

		AppHost.click(AppHost.view(m, "quotebutton2"));
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 28672));
		assertEquals("自选", MarketScreen.title(m));
		assertEquals(Arrays.asList("cu1309", "ru1309", "al1309"), MarketScreen.codes(m));
		MarketScreen.menu(m, "下移自选");
		assertEquals(Arrays.asList("ru1309", "cu1309", "al1309"), MarketScreen.codes(m));
		// The cursor follows the moved contract to row 2, so the next title tap removes cu1309.
		assertEquals(2, m.marketData.quoteList.rowIndex);
		AppHost.click(AppHost.view(m, "btnTitleAddSel"));
		AppHost.idle();
		assertEquals(Arrays.asList("ru1309", "al1309"), MarketScreen.codes(m));
		// That makes seven changes in all: four adds and one removal on the list, then the move,
		// then this removal.
		assertTrue(MarketScreen.waitFor(() -> requests[400] == uploads + 7));

		JMarketView next = MarketScreen.restart();
		AppHost.clickItem(AppHost.view(next, "gridimage"), 0);
		assertTrue(MarketScreen.waitFor(() -> (next.marketData.state & 0xff00) == 28672));
		assertEquals(Arrays.asList("ru1309", "al1309"), MarketScreen.codes(next));
		List<String> drawn = MarketScreen.drawn(next);
		assertTrue(drawn.toString(), drawn.indexOf("橡胶1309") > 0 && drawn.indexOf("沪铝1309") > drawn.indexOf("橡胶1309"));
		// within 5 s the page shows each favourite's price as the server has it (ru1309's tick is 5)
		stubs.Market market = AppHost.servers().market;
		assertTrue(AppHost.waitFor(() -> {
			List<String> d = MarketScreen.drawn(next);
			String price = d.get(d.indexOf("橡胶1309") + 1);
			// The allowance of 15 is three ticks of drift, and a drawn "-" is not taken as a
			// price.
			return !price.equals("-") && Math.abs(Double.parseDouble(price) - market.price("ru1309")) <= 15;
		}, 5000));
	}
}
