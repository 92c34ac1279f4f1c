/*
 * Custom Android View that draws the quote screens and routes key presses, touches and menu
 * choices among them. The page state held on the shared TradeSession, masked with 0xff00, decides
 * which helper view draws and handles input. BlockView serves the two list states, and TickView,
 * KlineView or NewsTitleView serve the others; each is created lazily and used only while
 * JMarketView.layoutMode is 2. Navigation methods such as openPage, showBlockList, enterTickPage,
 * openKlinePage and goBackPage change that state, adjust session data and requests, and then call
 * postRedraw. The options menu is built from three index-matched arrays (actions, icons, labels)
 * picked by the same state, and handleMenuAction runs the chosen code. quoteSession must be set,
 * by setSession or by the constructor when layoutMode is 2, before nearly any other method runs.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.common.AppConfig;
import com.common.DateTime;
import com.common.QuoteRect;
import com.common.StringUtil;
import com.common.TextMetrics;
import com.logging.ErrorLog;
import com.brilaria.core.AppState;
import com.brilaria.core.QuoteGlobal;
import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.TextSection;
import com.brilaria.link.TradeTarget;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.JMain;
import com.zenretor.appview.NewGuideActivity;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.JQuoteChildSetUp;
import com.lorsaren.system.JQuoteGoUp;
import com.lorsaren.system.JQuoteGprs;
import com.lorsaren.system.JQuoteSystemState;
import com.lorsaren.trade.JDialog;
import com.lorsaren.trade.JTradeLogin;
import com.lorsaren.trade.JTradeOrder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Both listener interfaces have empty bodies here: onClick ignores dialog buttons and onTouch
 * always returns false, so touch handling is left to onTouchEvent.
 */
public class JViewQuote extends View implements DialogInterface.OnClickListener, View.OnTouchListener {
	/**
	 * Static page index shared by every instance; handleMenuItem stores the opened page here, and
	 * goBackPage reopens it when leaving the news page for state 34816.
	 */
	public static int currentIndex;
	static DialogInterface searchDialog;
	/**
	 * Distance, in MotionEvent pixel coordinates, that two events must differ by on the Y axis for
	 * isSwipe to report a swipe.
	 */
	private static int swipeThreshold = 80;
	/**
	 * Page state saved when the news page is opened by action 36608; goBackPage switches on it to
	 * decide where to return. It stays -1, which matches no case, until that action runs.
	 */
	private static int savedPageType = -1;
	/**
	 * Masked page state recorded by showNewsOrTrade just before it leaves for the news activity;
	 * reloadPage restores quoteSession.state from it.
	 */
	private static int lastPageType = -1;
	public static String searchText = "";
	/**
	 * Reset to 1 every time showCodeDialog builds the dialog.
	 */
	public static int subMarketIndex = 1;
	Dialog pwdDialog;
	TableLayout keypadTable1;
	TableLayout keypadTable2;
	TableLayout keypadTable3;
	EditText codeEdit;
	private LayoutInflater inflater;
	private Button digitButton1;
	private Button digitButton2;
	private Button digitButton3;
	private Button digitButton4;
	private Button digitButton5;
	private Button digitButton6;
	private Button digitButton7;
	private Button digitButton8;
	private Button digitButton9;
	private Button digitButton0;
	private Button button04;
	private Button dotButton;
	private ImageButton backspaceButton;
	private Button letterTButton;
	private Button letterUButton;
	private Button letterVButton;
	private Button letterWButton;
	private Button letterXButton;
	private Button letterYButton;
	private Button letterZButton;
	private Button numberButton;
	private Button cancelButton2;
	private ImageButton deleteImageButton;
	private LinearLayout codeLayout;
	private LinearLayout blockContainer;
	private HorizontalScrollView blockScroll;
	private String[] shanghaiNames;
	private String[] dalianNames;
	private String[] zhengzhouNames;
	private String[] zhongjinNames;
	private String[] shCodes;
	private String[] dlCodes;
	private String[] zzCodes;
	private String[] zhongjinCodes;
	/**
	 * Arrays chosen by buildBlockButtons for the local exchange buttons; currentCodes[j] is the
	 * code sent by the button labelled currentNames[j], so the two resource arrays of each
	 * exchange must have the same length.
	 */
	private String[] currentCodes;
	private String[] currentNames;
	private Button cancelButton1;
	private Button shButton;
	private Button dlButton;
	private Button zzButton;
	private Button zjButton;
	private Button zimuButton;
	private Button button03;
	private Button letterAButton;
	private Button letterBButton;
	private Button letterCButton;
	private Button letterDButton;
	private Button letterEButton;
	private Button letterFButton;
	private Button letterGButton;
	private Button letterHButton;
	private Button letterIButton;
	private Button letterJButton;
	private Button letterKButton;
	private Button letterLButton;
	private Button letterMButton;
	private Button letterNButton;
	private Button letterOButton;
	private Button letterPButton;
	private Button letterQButton;
	private Button letterRButton;
	private Button letterSButton;
	public Dialog codeDialog;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Shared session holding the page state, the quote list, kline and tick data and the request
	 * methods; almost every method dereferences it without a null check.
	 */
	public TradeSession quoteSession = null;
	public BlockView blockView = null;
	public KlineView klineView = null;
	public TickView tickView = null;
	private NewsTitleView titleView = null;
	private TextMetrics textMetrics = null;
	private Context context = null;
	private short pendingType = 0;
	private int pendingState = 0;
	/**
	 * Drawing area sized in the constructor from the screen metrics.
	 */
	public QuoteRect viewport = null;
	public Paint paint = null;
	private Canvas canvas = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Set in setSession from the screen width and item spacing.
	 */
	private int itemWidth = 0;
	public String[] names = null;
	/**
	 * Filled by setSession, either rebuilt from the category names or restored from the saved
	 * block store; groupNames[k] is the section found at category index groupPositions[k].
	 */
	private String[] sortedNames = null;
	String[] groupNames = null;
	private int[] groupIndexes = null;
	int[] groupPositions = null;
	/**
	 * Code of the last trade target built by action 400.
	 */
	private String tradeCode = null;
	/**
	 * setSession sends an empty message 0 to this handler with no delay.
	 */
	private Handler uiHandler = new LoginConnection(this);
	private Handler handler = new Handler();
	/**
	 * postRedraw posts this task to handler.
	 */
	private Runnable refreshTask = new ReconnectTask(this);
	/**
	 * A single listener instance is shared by every keypad key and exchange button wired in
	 * showCodeDialog.
	 */
	private KeypadClickListener keypadListener = new KeypadClickListener(this);
	/**
	 * True when the alert state reports zero markets; then the code dialog builds its exchange
	 * buttons from resource arrays instead of session records.
	 */
	boolean useLocalBlocks = false;

	/**
	 * Sets up paint and text metrics, publishes item size and spacing to ScreenMetrics and sizes
	 * the viewport. With layoutMode 2 it also takes the session from JMarketView and builds the
	 * view for the current page state; otherwise all four page views stay null.
	 */
	public JViewQuote(Context c, AttributeSet attributeset) {
		super(c, attributeset);
		int i = 0;
		setFocusable(true);
		AppState appstate = AppConfig.getState();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// fontSize 0, 1, 2 and 3 map to 16, 12, 14 and 20 times the screen density, so fontSize 1
		// at density 2.0 gives 24 px. Any other value leaves the size at 0.
		if (appstate.alertState.fontSize == 0)
			i = (int) (ScreenMetrics.density * 16F);
		else if (appstate.alertState.fontSize == 1)
			i = (int) (ScreenMetrics.density * 12F);
		else if (appstate.alertState.fontSize == 2)
			i = (int) (ScreenMetrics.density * 14F);
		else if (appstate.alertState.fontSize == 3)
			i = (int) (ScreenMetrics.density * 20F);
		textMetrics = new TextMetrics(paint.getTypeface(), i);
		TextMetrics.applyTo(textMetrics, paint);
		// These are static values read elsewhere, so constructing any JViewQuote changes them for
		// the whole app.
		ScreenMetrics.itemSize = textMetrics.getSize();
		ScreenMetrics.itemSpacing = textMetrics.getSpacing();
		context = c;
		// The height leaves out the top margin, status bar and navigation bar: a 1920 px screen
		// with those at 100, 60 and 120 gives a viewport 1640 high.
		viewport = new QuoteRect(0.0F, 0.0F, ScreenMetrics.screenWidth,
				ScreenMetrics.screenHeight - ScreenMetrics.topMargin - ScreenMetrics.statusBarHeight - ScreenMetrics.navBarHeight);
		if (JMarketView.layoutMode == 2) {
			if (quoteSession == null)
				quoteSession = JMarketView.instance.marketData;
			// The masked state picks which page view to build. The kline case also refreshes its
			// view and reloads kline data from its current source before the first draw, and the
			// news case resets and refreshes the tick table before building the title view.
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 34816:
				blockView = new BlockView(quoteSession, this);
				break;

			case 33792:
				tickView = new TickView(quoteSession, this);
				UiMessage.show(89);
				break;

			case 35072:
				klineView = new KlineView(quoteSession, this);
				klineView.refresh();
				quoteSession.klineData.load(quoteSession.klineData.dataSource, true);
				quoteSession.klineData.refresh();
				UiMessage.show(89);
				break;

			case 36608:
				quoteSession.tickTable.reset();
				quoteSession.tickTable.refresh();
				titleView = new NewsTitleView(quoteSession, this);
				break;

			default:
				break;
			}
			// Whatever view was built, a redraw is queued so the first frame reflects it.
			postRedraw();
		} else {
			tickView = null;
			klineView = null;
			titleView = null;
			blockView = null;
		}
	}

	/**
	 * Kept in a static field, so it is shared by every instance.
	 */
	public static void setSearchDialog(DialogInterface dialog) {
		searchDialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}

	/**
	 * Shows the favorites held in quoteSession.history. With none, it shows a message, redraws
	 * and, if layoutMode is 1, returns home. Otherwise it leaves the kline page, switches to
	 * layoutMode 2 and state 28672, reuses or builds the block view and sends list request 8888.
	 * applyPending and clearPending bracket the whole change.
	 */
	private void showBlockList(boolean reload) {
		quoteSession.applyPending();
		if (quoteSession.history.size() == 0) {
			UiMessage.show("当前没有自选！");
			UiMessage.show(87);
			postRedraw();
			if (JMarketView.layoutMode == 1)
				showHomePage();
		} else {
			// Leaving the kline page disables its data and drops the view, so a later kline visit
			// builds a fresh one.
			if (klineView != null) {
				quoteSession.klineData.enabled = false;
				klineView = null;
			}
			JMarketView.layoutMode = 2;
			JMarketView.instance.selectedItemType = -1;
			quoteSession.state = 28672;
			if (blockView == null)
				blockView = new BlockView(quoteSession, this);
			else
				blockView.refresh();
			// reload restarts the favorites from page 0 and reloads them before the request goes
			// out.
			if (reload) {
				quoteSession.quoteList.pageIndex = 0;
				quoteSession.quoteList.reload(true);
			}
			if (quoteSession.quoteList != null)
				quoteSession.quoteList.request(8888);
			quoteSession.clearPending();
		}
	}

	// Only a vertical move beyond the threshold counts as a swipe.
	public static boolean isSwipe(MotionEvent motionevent, MotionEvent motionevent1) {
		boolean swipe = true;
		// For example Y values 300 and 200 differ by 100, more than 80, so the result is true; X
		// values 500 and 100 with equal Y give false, because the X comparison does not change the
		// result.
		if (!(motionevent.getY() - motionevent1.getY() > swipeThreshold)
				&& !(motionevent1.getY() - motionevent.getY() > swipeThreshold)) {
			if (!(motionevent.getX() - motionevent1.getX() > swipeThreshold)) {
				motionevent1.getX();
				motionevent.getX();
			}
			swipe = false;
		}
		return swipe;
	}

	/**
	 * Clears the horizontal strip and fills it with one button per sub-market of exchange type i.
	 * Local buttons pass their code string to BlockNameListener; session buttons pass the type and
	 * the raw name bytes to BlockCodeListener.
	 */
	void buildBlockButtons(int i, boolean useLocal) {
		// Scrolls back to the start so the new buttons are seen from the first one.
		blockScroll.scrollTo(0, 0);
		blockContainer.removeAllViews();
		int j = 0;
		ArrayList arraylist = new ArrayList();
		// With useLocal set, the keypad exchange codes 3000–3003 pick local name and code arrays.
		// Otherwise the buttons come from the session records of type i.
		if (useLocal)
			switch (i) {
			default:
				break;

			case 3000:
				currentNames = shanghaiNames;
				currentCodes = shCodes;
				break;

			case 3001:
				currentNames = dalianNames;
				currentCodes = dlCodes;
				break;

			case 3002:
				currentNames = zhengzhouNames;
				currentCodes = zzCodes;
				break;

			case 3003:
				currentNames = zhongjinNames;
				currentCodes = zhongjinCodes;
				break;
			}
		else
			arraylist = quoteSession.getRecordsByType(i);
		// currentNames is a field, so once a local array has been chosen it takes precedence over
		// the session records on later calls as well. With useLocal set, i outside 3000–3003 and
		// no earlier choice, the list stays empty, k is 0 and the no-sub-market message appears.
		if (currentNames != null || arraylist != null) {
			int k;
			if (currentNames != null)
				k = currentNames.length;
			else
				k = arraylist.size();
			if (k == 0)
				UiMessage.show("该市场无子市场！");
			for (j = 0; j < k; j++) {
				String s;
				if (currentNames != null)
					s = currentNames[j];
				else
					s = StringUtil.bytesToString(((MarketItem) arraylist.get(j)).name);
				// queryKey is overwritten on each pass, so after the loop it holds the name of the
				// last button.
				quoteSession.queryKey = s;

				Button button = new Button(context);
				int buttonHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 45,
						getResources().getDisplayMetrics());
				// The button height is a fixed 45 dp.
				button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight));
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_listblock_bg));
				button.setText(s);
				button.setTextSize(18F);
				blockContainer.addView(button, j);
				if (useLocal) {
					String code = currentCodes[j];
					button.setOnClickListener(new BlockNameListener(this, code));
				} else {
					byte[] name = ((MarketItem) arraylist.get(j)).name;
					button.setOnClickListener(new BlockCodeListener(this, i, name));
				}
			}
		}
	}

	/**
	 * Switches to the kline page, state 35072, reusing or building its view, then asks the session
	 * to open detail i; if that fails message 87 is shown, but the state has already changed.
	 */
	private void openKlinePage(int i) {
		UiMessage.show(86);
		quoteSession.applyPending();
		quoteSession.state = 35072;
		if (klineView == null)
			klineView = new KlineView(quoteSession, this);
		klineView.refresh();
		if (!quoteSession.openDetail(i))
			UiMessage.show(87);
	}

	/**
	 * Opens the news title activity. With a state code other than -1, a current item and at least
	 * one market, it passes the item name and a switch flag, may request a login for the item's
	 * market and code, and records a flag in newsList; otherwise it only launches the activity.
	 * Both paths then request the market list, and the result is always true.
	 */
	private boolean showNewsOrTrade(int state) {
		boolean wasFlag = false;
		quoteSession.applyPending();
		HoldingEntry item = quoteSession.getCurrentItem();
		// The page being left is remembered both in newsList and in lastPageType, which reloadPage
		// later restores.
		quoteSession.newsList.lastPosition = quoteSession.state & 0xff00;
		lastPageType = quoteSession.state & 0xff00;
		AppConfig.getState().alertState.load();
		if (state != -1 && item != null && AppConfig.getState().alertState.marketCount > 0) {
			String marketId = String.valueOf(item.contract.market.marketId);
			String code = StringUtil.toCode(item.contract.market.code);
			String name = StringUtil.bytesToString(item.contract.name);
			String contractCode = StringUtil.toCode(item.contract.code);
			// Only the last key the iterator yields is kept; with an empty map flagKey stays empty
			// and no match is possible.
			Iterator iterator = quoteSession.newsList.resultMap.keySet().iterator();
			String flagKey = "";
			while (iterator.hasNext()) {
				flagKey = (String) iterator.next();
			}
			// The flag key matches the code up to a '*' wildcard.
			boolean showNew;
			// Example: key "AB*" against code "ABC" matches A and B and reaches '*' at index 2, so
			// showNew is true. Key "AB" against code "AB" runs off the end of the key without a
			// '*' and gives false, as does any differing character, a NUL character or a code
			// shorter than the matched prefix.
			if (!"".equals(flagKey)) {
				int i = 0;
				while (true) {
					if (i < flagKey.length() && flagKey.charAt(i) != '\0') {
						if ('*' == flagKey.charAt(i)) {
							showNew = true;
							break;
						}
						if (i < code.length() && flagKey.charAt(i) == code.charAt(i)) {
							i++;
							continue;
						}
					}
					showNew = false;
					break;
				}
			} else {
				showNew = false;
			}
			String switchAccounts;
			// A match reads the flag stored under the key and passes "no" as the switch argument;
			// no match passes "yes".
			if (showNew) {
				wasFlag = (Boolean) quoteSession.newsList.resultMap.get(flagKey);
				switchAccounts = "no";
			} else {
				switchAccounts = "yes";
			}
			JMarketView.instance.startWithMessage(JQuoteNewsTitle.class, getCurrentName(), switchAccounts, state);
			// Login is requested when there is no match, or when there is a match whose stored
			// flag is true; a match with a false flag skips the request.
			if (wasFlag && showNew || !showNew)
				quoteSession.requestLogin(marketId.trim(), code.trim(), name.trim(), contractCode.trim());
			// The flag is written back under the same key, so without a match the last key, or the
			// empty key, now maps to false.
			quoteSession.newsList.putResult(flagKey, Boolean.valueOf(wasFlag));
		} else {
			JMarketView.instance.launchActivity(JQuoteNewsTitle.class);
		}
		quoteSession.requestMarketList();
		return true;
	}

	/**
	 * Opens the tick page: takes a snapshot of the visible holdings if none is held, opens the
	 * trend through the session, disables kline data, reuses or builds the tick view and lets the
	 * session dispatch its state.
	 */
	private void enterTickPage() {
		// The snapshot is taken only while buyOrders is null; the list-leaving paths null it so
		// the next entry copies again. Its size is the holding count capped at rowCount, so 30
		// holdings with rowCount 12 copy the first 12.
		if (quoteSession.buyOrders == null) {
			int i = quoteSession.quoteList.holdingCount();
			int j = ScreenMetrics.rowCount;
			if (i >= j)
				i = j;
			quoteSession.buyOrders = new HoldingEntry[i];
			HoldingEntry[] aholdingentry = quoteSession.quoteList.holdings;
			for (int k = 0; k < i; k++) {
				quoteSession.buyOrders[k] = new HoldingEntry();
				quoteSession.buyOrders[k].copyFrom(aholdingentry[k]);
			}
			// snapshotCount mirrors the number of entries copied.
			JMarketView.instance.snapshotCount = i;
		}
		quoteSession.applyPending();
		quoteSession.openTrend();
		quoteSession.klineData.enabled = false;
		if (tickView == null)
			tickView = new TickView(quoteSession, this);
		else
			tickView.refresh();
		// In simple mode the main activity is reset to portrait before the page shows.
		if (JMarketView.instance.simpleMode)
			JMarketView.instance.resetPortrait();
		UiMessage.show(86);
		quoteSession.dispatchState();
		UiMessage.show(6);
		UiMessage.show(89);
	}

	private static void openChildSetup() {
		JMarketView.instance.launchActivity(JQuoteChildSetUp.class);
	}

	/**
	 * Action of the center key. From the tick page it opens the kline page with mode 10 unless the
	 * tick view is idle; from the kline page it goes back through the BACK path unless the kline
	 * view is idle; from any other state it enters the tick page. An idle view shows message 87
	 * instead.
	 */
	private void handleRefresh() {
		UiMessage.show(86);
		switch (quoteSession.state & 0xff00) {
		case 33792:
			if (!tickView.isIdle())
				openKlinePage(10);
			else
				UiMessage.show(87);
			break;

		case 35072:
			if (!klineView.isIdle())
				handlePageKey(KeyEvent.KEYCODE_BACK);
			else
				UiMessage.show(87);
			break;

		default:
			enterTickPage();
			break;
		}
	}

	/**
	 * Lists each category's text in a dialog; BlockMenuListener receives the chosen index and
	 * BlockMenuCancelListener handles the back button.
	 */
	private void showBlockMenu() {
		int i = quoteSession.categories.length;
		String[] as = new String[i];
		for (int j = 0; j < i; j++)
			as[j] = quoteSession.categories[j].text;

		AlertDialog alertdialog = (new AlertDialog.Builder(context)).setTitle("板块菜单").setItems(as, new BlockMenuListener(this)).create();
		alertdialog.setButton2("返回", new BlockMenuCancelListener(this));
		alertdialog.show();
	}

	/**
	 * Maps a menu index to a page: -1 opens the saved startup page, 0 the favorites, 1 the default
	 * tab -2, 2 the JQuoteMC activity with code 424 and 3 the news page. Any i of 4 or more opens
	 * category page i - 4, so i = 6 opens page 2.
	 */
	public final void handleMenuItem(int i) {
		// Clearing fixedMode makes openPage take the market code from the category rather than
		// from currentStockCode.
		quoteSession.quoteList.fixedMode = false;
		// Cases 1 and 2 skip this reset: case 1 resets later, after its market check, and case 2
		// starts another activity.
		if (i != 1 && i != 2)
			JMarketView.instance.resetView();
		if (i < 4) {
			switch (i) {
			case -1: {
				AppConfig.currentPage = AppConfig.getState().alertState.startupCode;
				currentIndex = AppConfig.getState().alertState.startupCode;
				// Startup codes at or above marketOffset were stored by the set-startup actions as
				// a stock code plus marketOffset, so they reopen a market through selectMarket
				// rather than a category tab; smaller codes go through openPage.
				if (AppConfig.currentPage >= AppConfig.marketOffset) {
					int page = AppConfig.currentPage;
					quoteSession.buyOrders = null;
					if (quoteSession.quoteList.pendingRefresh)
						quoteSession.quoteList.pendingRefresh = false;
					if (!quoteSession.quoteList.fixedMode && JMarketView.instance.stockDrawer != null)
						JMarketView.instance.stockDrawer.setVisibility(View.GONE);
					quoteSession.applyPending();
					if (klineView != null)
						quoteSession.klineData.enabled = false;
					JMarketView.layoutMode = 2;
					quoteSession.state = 34816;
					quoteSession.currentMarket = (short) quoteSession.currentStockCode;
					quoteSession.currentItem = null;
					quoteSession.quoteList.pageIndex = 0;
					if (blockView == null)
						blockView = new BlockView(quoteSession, this);
					else
						blockView.refresh();
					quoteSession.selectMarket(page);
					UiMessage.show(86);
				} else {
					openPage(AppConfig.getState().alertState.startupCode, true);
				}
				Log.e("sss", String.valueOf(AppConfig.getState().alertState.startupCode));
				break;
			}
			case 0:
				AppConfig.currentPage = -1;
				showBlockList(true);
				break;
			case 1:
				// With no markets configured, cases 1, 2 and the F10 and warning actions only show
				// a notice dialog.
				if (AppConfig.getState().alertState.marketCount == 0) {
					(new AlertDialog.Builder(context)).setIcon(null).setTitle("温馨提示")
							.setMessage(AppConfig.getNoticeText()).setNegativeButton("确定", null).show();
					break;
				}
				AppConfig.currentPage = -2;
				JMarketView.instance.resetView();
				openPage(-2, true);
				currentIndex = -2;
				break;
			case 2: {
				if (AppConfig.getState().alertState.marketCount == 0) {
					(new AlertDialog.Builder(context)).setIcon(null).setTitle("温馨提示")
							.setMessage(AppConfig.getNoticeText()).setNegativeButton("确定", null).show();
					break;
				}
				// mcParam is passed on only when mcState.flag is 1; otherwise an empty string goes
				// instead.
				String s = AppConfig.getState().mcState.flag == 1 ? quoteSession.mcParam : "";
				JMarketView.instance.startWithMessage(JQuoteMC.class, s, "", 424);
				break;
			}
			case 3:
				showNewsOrTrade(-1);
				break;
			default:
				break;
			}
		} else {
			int page = i - 4;
			AppConfig.currentPage = page;
			currentIndex = page;
			openPage(page, true);
		}
	}

	/**
	 * Opens category page pageindex in the market list state 34816. The market code comes from
	 * AppConfig.defaultPage for -2, from currentStockCode in fixed mode and otherwise from the
	 * category's count field, so pageindex must be -2 or a valid index into categories. refresh
	 * resets to page 0, while the back paths pass false to keep the current page.
	 */
	public final void openPage(int pageindex, boolean refresh) {
		quoteSession.buyOrders = null;
		if (quoteSession.quoteList.pendingRefresh)
			quoteSession.quoteList.pendingRefresh = false;
		if (!quoteSession.quoteList.fixedMode && JMarketView.instance.stockDrawer != null)
			JMarketView.instance.stockDrawer.setVisibility(View.GONE);
		quoteSession.applyPending();
		if (klineView != null)
			quoteSession.klineData.enabled = false;
		JMarketView.layoutMode = 2;
		quoteSession.state = 34816;
		if (pageindex == -2) {
			quoteSession.currentMarket = AppConfig.defaultPage;
			JMarketView.instance.selectBlockItem(-1);
			JMarketView.instance.selectedItemType = -1;
		} else if (quoteSession.quoteList.fixedMode)
			quoteSession.currentMarket = (short) quoteSession.currentStockCode;
		else
			quoteSession.currentMarket = quoteSession.categories[pageindex].count;
		quoteSession.currentItem = null;
		if (refresh)
			quoteSession.quoteList.pageIndex = 0;
		if (blockView == null)
			blockView = new BlockView(quoteSession, this);
		else
			blockView.refresh();
		// When switchTab returns true message 86 is shown; when false the list is refreshed from
		// the data already held.
		boolean flag = quoteSession.switchTab(pageindex);
		if (flag)
			UiMessage.show(86);
		else
			quoteSession.quoteList.refresh();
	}

	/**
	 * label becomes the positive button text; TokenPositiveListener receives the inflated view to
	 * read the entered token.
	 */
	public final void showTokenDialog(Context context, String label) {
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.layout_text_entry_dialog, null);
		new AlertDialog.Builder(context).setIcon(null).setTitle("交易令牌设置").setView(textEntryView)
				.setPositiveButton(label, new TokenPositiveListener(this, textEntryView))
				.setNegativeButton("返回", new TokenCancelListener(this))
				.setOnKeyListener(new TokenKeyListener(this)).create().show();
	}

	/**
	 * Installs the session. When it has categories, it also builds or restores the section
	 * grouping, restores or resets the kline indicators and sizes list items; without categories
	 * it only stores the session.
	 */
	public final void setSession(TradeSession tradeSession, boolean firstLoad) {
		quoteSession = tradeSession;
		TextSection[] categories = quoteSession.categories;
		if (categories != null) {
			int len = categories.length;
			String[] sectionNames = new String[len];
			groupIndexes = new int[len];
			ArrayList<String> headNames = new ArrayList<String>();
			ArrayList<Integer> headIndexes = new ArrayList<Integer>();
			for (int i = 0; i < len; i++)
				sectionNames[i] = categories[i].text;
			AppConfig.getState().saveBlockStore.loadBlocks();
			// The group tables are rebuilt when nothing is saved, on a non-restart session with
			// firstLoad set, when the number of sections has changed, or when the saved group names are
			// missing. In every other case the saved arrays are reused, so their indexes must
			// still fit the current categories.
			if (AppConfig.getState().saveBlockStore.allLoadItems == null || !AppConfig.restartFlag && firstLoad
					|| AppConfig.getState().saveBlockStore.allLoadItems.length != sectionNames.length
					|| AppConfig.getState().saveBlockStore.focuItems == null) {
				int groupCount = 0;
				for (int i = 0; i < sectionNames.length; i++) {
					// On a rebuild groupIndexes is the identity order 0..n-1, and each of the four
					// exchange section names found is added in category order. Example: names [X,
					// 上海期货, Y, 中金所] give groupNames [上海期货, 中金所] and groupPositions [1, 3].
					groupIndexes[i] = i;
					if (sectionNames[i].equals("上海期货")) {
						groupCount++;
						headNames.add(sectionNames[i]);
						headIndexes.add(i);
					} else if (sectionNames[i].equals("郑州期货")) {
						groupCount++;
						headNames.add(sectionNames[i]);
						headIndexes.add(i);
					} else if (sectionNames[i].equals("大连期货")) {
						groupCount++;
						headNames.add(sectionNames[i]);
						headIndexes.add(i);
					} else if (sectionNames[i].equals("中金所")) {
						groupCount++;
						headNames.add(sectionNames[i]);
						headIndexes.add(i);
					}
				}

				groupNames = new String[groupCount];
				groupPositions = new int[groupCount];
				for (int i = 0; i < groupCount; i++) {
					groupNames[i] = headNames.get(i);
					groupPositions[i] = headIndexes.get(i);
				}

				// The rebuilt tables are written to the store and saved, so the next load with the
				// same section count reuses them.
				sortedNames = sectionNames;
				AppConfig.getState().saveBlockStore.focuCount = groupCount;
				AppConfig.getState().saveBlockStore.allLoadItems = sortedNames;
				AppConfig.getState().saveBlockStore.focuItems = groupNames;
				AppConfig.getState().saveBlockStore.allLoadSorts = groupIndexes;
				AppConfig.getState().saveBlockStore.focuSorts = groupPositions;
				AppConfig.getState().saveBlockStore.saveBlocks();
			} else {
				sortedNames = AppConfig.getState().saveBlockStore.allLoadItems;
				groupNames = AppConfig.getState().saveBlockStore.focuItems;
				groupIndexes = AppConfig.getState().saveBlockStore.allLoadSorts;
				groupPositions = AppConfig.getState().saveBlockStore.focuSorts;
			}
			AppConfig.getState().klineNormStore.loadKlineNorm();
			// Saved indicator sets are used only when names, default ids and a non-zero count are
			// all present; otherwise setupIndicators installs and saves the built-in set.
			if (AppConfig.getState().klineNormStore.allLoadNames != null && AppConfig.getState().klineNormStore.focuSorts != null
					&& AppConfig.getState().klineNormStore.allLoadCount != 0) {
				KlineView.allIndicatorIds = AppConfig.getState().klineNormStore.allLoadSorts;
				KlineView.defaultIndicatorIds = AppConfig.getState().klineNormStore.focuSorts;
			} else {
				setupIndicators();
			}
			names = sectionNames;
			// Screen size is cached on the first call only, so later calls keep the first width.
			if (screenHeight == 0) {
				screenHeight = ScreenMetrics.screenHeight;
				screenWidth = ScreenMetrics.screenWidth;
			}
			// With itemSpacing 36 and screen width 1080 the divisor is 180, and integer division
			// gives itemWidth 6.
			int initWidth = ScreenMetrics.itemSpacing * 5;
			itemWidth = screenWidth / initWidth;
			// A zero delay still queues the message, so it is handled after this method returns.
			uiHandler.sendEmptyMessageDelayed(0, 0L);
			if (firstLoad) {
				JMarketView.layoutMode = 1;
				// A first load starts on the home layout 1 and selects the first default
				// indicator, so defaultIndicatorIds must not be empty.
				QuoteGlobal.currentIndicator = KlineView.defaultIndicatorIds[0];
			}
			UiMessage.show(87);
		}
	}

	/**
	 * Turns one of the five bottom buttons into an action code for the current page and runs it
	 * through handleMenuAction. Unknown ids act as the first button, states outside the five
	 * listed do nothing, and the result is always false.
	 */
	public final boolean handleKeyCode(Context context, int id) {
		int index;
		switch (id) {
		case R.id.quotebutton1:
			index = 0;
			break;
		case R.id.quotebutton2:
			index = 1;
			break;
		case R.id.quotebutton3:
			index = 2;
			break;
		case R.id.quotebutton4:
			index = 3;
			break;
		case R.id.quotebutton5:
			index = 4;
			break;
		default:
			index = 0;
			break;
		}
		switch (quoteSession.state & 0xff00) {
		case 28672:
		case 33792:
		case 34816:
		case 35072:
		case 36608: {
			int[] actions = null;
			switch (quoteSession.state & 0xff00) {
			case 28672:
				// Example: the third button in state 33792 picks 35072 and opens the kline page,
				// while in every other listed state it picks 33792, the tick page.
				actions = new int[] { 499, 28672, 33792, 400, 414 };
				break;
			case 33792:
				actions = new int[] { 499, 28672, 35072, 400, 414 };
				break;
			case 34816:
				actions = new int[] { 499, 28672, 33792, 400, 414 };
				break;
			case 35072:
				actions = new int[] { 499, 28672, 33792, 400, 414 };
				break;
			case 36608:
				actions = new int[] { 499, 28672, 33792, 400, 414 };
				break;
			default:
				break;
			}
			handleMenuAction(context, actions != null ? actions[index] : 0);
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Returns the action codes for the options menu of the current page. Entry k pairs with entry
	 * k of getMenuIcons and getMenuLabels, which branch on the same states with arrays of the same
	 * length, so a change to one list must be made in all three.
	 */
	public final int[] getMenuActions() {
		int[] j = null;
		switch (quoteSession.state & 0xff00) {
		case 28672:
		case 34816:
			// The favorites list 28672 adds move-up and move-down entries 410 and 411 and startup
			// toggle 4121; the market list uses toggle 4120, or 4122 on the default tab -2.
			// blockView must exist in these states.
			if ((blockView.session.state & 0xff00) == 28672) {
				j = new int[] { 500, 410, 36608, 415, 412, 411, 4121, 480, 481 };
				break;
			}
			j = new int[] { 500, 36608, 415, 412, 4120, 480, 481 };
			if (blockView.session.currentTabIndex == -2) {
				j = new int[] { 500, 36608, 415, 412, 4122, 480, 481 };
			}
			break;
		case 33792:
			j = TickView.getMenuActions();
			break;
		case 35072:
			j = KlineView.getMenuActions();
			break;
		case 36608:
			j = new int[] { 408, 500, 401, 415 };
			break;
		default:
			break;
		}
		// States without their own menu get the system menu; when the opentoken string is "0" the
		// token entry 420 is left out.
		if (j == null) {
			j = new int[] { 416, 418, 420, 423, 426, 407 };
			if (context.getString(R.string.opentoken).equals("0")) {
				j = new int[] { 416, 418, 423, 426, 407 };
			}
		}
		return j;
	}

	/**
	 * Sends directional and center keys to the active page view for the current masked state.
	 */
	public final void handlePageKey(int i) {
		// BACK runs goBackPage before the null check and then matches no case below.
		if (KeyEvent.KEYCODE_BACK == i)
			goBackPage();
		if (quoteSession == null)
			return;
		switch (i) {
		case KeyEvent.KEYCODE_DPAD_UP:
			switch (quoteSession.state & 0xff00) {
			case 28672:
				blockView.moveUp();
				break;
			case 34816:
				blockView.moveUp();
				// When moveUp leaves the block view dirty, a non-negative page index sends the
				// session request and a negative one shows message 87.
				if (blockView.dirty) {
					if (quoteSession.quoteList.pageIndex >= 0)
						quoteSession.sendOrder();
					else
						UiMessage.show(87);
				}
				break;
			case 35072:
				klineView.zoomIn();
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 34816:
				blockView.moveDown();
				break;
			case 35072:
				klineView.zoomOut();
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 34816:
				blockView.moveLeft();
				break;
			case 33792:
				tickView.moveLeft();
				break;
			case 35072:
				klineView.moveLeft();
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 34816:
				blockView.moveRight();
				break;
			case 33792:
				tickView.moveRight();
				break;
			case 35072:
				klineView.moveRight();
				break;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			UiMessage.show(86);
			// Both branches call handleRefresh, so the center key acts the same in every state.
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 34816:
				handleRefresh();
				break;
			default:
				handleRefresh();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one action code taken from the menu arrays or from handleKeyCode. Codes 400–426 and
	 * 480–500 are menu commands, 4120–4122 toggle the startup page, and the page-state codes
	 * 28672, 33792, 35072 and 36608 switch to those pages. Every case that breaks instead of
	 * returning ends with postRedraw.
	 */
	public final void handleMenuAction(Context context, int i) {
		switch (i) {
		case 400: {
			quoteSession.applyPending();
			// The trade path checks in order that a trade target exists, that trade servers are
			// configured, that the token matches when token mode is on, and that the code is
			// non-empty. Only after all four does it record the code and the account id.
			TradeTarget target = quoteSession.buildTradeInfo();
			if (target != null) {
				JMarketView.instance.tradeSession.setRecord(target);
				tradeCode = target.code;
				if (quoteSession.cachedTables == null) {
					UiMessage.show("未配置交易服务器！");
					break;
				}
				if (this.context.getString(R.string.opentoken).equals("1") && !AppConfig.token.equals("")
						&& !AppConfig.getState().tradeSettings.tradePwd.equals(AppConfig.token)) {
					UiMessage.show("交易令牌不一致,请设置交易令牌！");
					break;
				}
				if (tradeCode.length() <= 0) {
					UiMessage.show(String.valueOf(target.name) + "不能进行交易!");
					break;
				}
				quoteSession.requestedCodes = new String[] { tradeCode };
				JMarketView.instance.tradeSession.accountId = String.valueOf(AppConfig.getState().tradeAccountStore.tradeLoginId);
				// With showRisk 0 the risk notice opens and the order flow stops here; otherwise
				// the stock code is requested and the login screen or the order screen opens,
				// depending on whether the trade session is logged in.
				if (AppConfig.showRisk == 0) {
					JMarketView.instance.startWithMessage(JDialog.class, "风险提示:", AppConfig.getRiskNotice(), 0);
					break;
				}
				quoteSession.requestStockCode(null);
				if (!JMarketView.instance.tradeSession.loggedIn) {
					JMarketView.instance.startWithMessage(JTradeLogin.class, "", "", 0);
					break;
				}
				JMarketView.instance.startWithMessage(JTradeOrder.class, "", "", -1);
			}
			break;
		}
		case 401:
			quoteSession.addToWatchList();
			break;

		case 402:
			JMarketView.instance.launchActivity(JQuoteSelTaxiSetup.class);
			break;

		case 403:
			JMarketView.instance.launchActivity(JQuoteKlineNorm.class);
			break;

		case 404: {
			AlertDialog dialog = new AlertDialog.Builder(this.context).setTitle("技术指标")
					.setItems(AppConfig.getState().klineNormStore.allLoadNames, new IndicatorClickListener(this)).create();
			dialog.setButton2("返回", new IndicatorCancelListener(this));
			dialog.show();
			break;
		}
		case 405:
			JMarketView.instance.launchActivity(JQuoteKLineAverage.class);
			break;

		case 407:
			JMarketView.instance.confirmExit(context);
			break;

		case 408:
			UiMessage.show(86);
			// State 34816 clears pendingFlag first, and the five listed states then call
			// handleMode(true). Any other state only redraws and returns without it.
			switch (quoteSession.state & 0xff00) {
			case 28672:
			case 33792:
			case 35072:
			case 36608:
				break;
			case 34816:
				if (quoteSession.quoteList.pendingFlag)
					quoteSession.quoteList.pendingFlag = false;
				break;
			default:
				postRedraw();
				return;
			}
			quoteSession.handleMode(true);
			break;

		case 410:
			quoteSession.moveWatchItemUp();
			break;

		case 411:
			quoteSession.moveWatchItemDown();
			break;

		case 412:
			quoteSession.applyPending();
			JMarketView.instance.startWithType(JQuoteTaxisTitleSetUp.class, quoteSession.getListCategory());
			break;

		case 414:
			goBackPage();
			break;

		case 415:
			showNewsOrTrade(quoteSession.state & 0xff00);
			break;

		case 416:
			JMarketView.instance.launchActivity(JQuoteGoUp.class);
			break;

		case 417:
			JMarketView.instance.launchActivity(JQuoteGprs.class);
			break;

		case 418:
			JMarketView.instance.launchActivity(JQuoteSystemState.class);
			break;

		case 419: {
			Uri uri = Uri.parse("http://wap.product.example/Android.html");
			Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
			JMarketView.instance.startActivity(uriIntent);
			break;
		}
		case 420: {
			// The positive button reads as the apply-token text when no token is set, and as the
			// save text otherwise.
			String displayText = "保存";
			if (AppConfig.token.equals("")) {
				displayText = "申请令牌";
			}
			// Without trading enabled the method returns before postRedraw.
			if (!AppConfig.tradeEnabled) {
				UiMessage.show("您尚未开通此功能，请向您开户的期货公司咨询！");
				return;
			}
			// No token yet: an explanation dialog is shown, and its negative button goes on with
			// the chosen label.
			if (AppConfig.token.trim().equals("")) {
				UiMessage.show(87);
				new AlertDialog.Builder(context)
						.setIcon(null)
						.setTitle("交易令牌说明")
						.setMessage(AppConfig.getTokenNotice(JMain.appName))
						.setNegativeButton("确定", new TokenNegativeListener(this, context, displayText))
						.setPositiveButton("返回", new TokenBackListener(this))
						.show();
				break;
			}
			// A token exists: an empty saved password asks for it, an equal one needs nothing, and
			// a different one is cleared and saved before asking again.
			if (AppConfig.getState().tradeSettings.tradePwd.equals("")) {
				UiMessage.show("您已申请过交易令牌，请输入您的令牌号");
				showTokenDialog(context, displayText);
				break;
			}
			if (AppConfig.getState().tradeSettings.tradePwd.equals(AppConfig.token)) {
				UiMessage.show("您已申请过交易令牌，不需要再申请");
				break;
			}
			AppConfig.getState().tradeSettings.tradePwd = "";
			AppConfig.getState().tradeSettings.save();
			UiMessage.show("您已申请过交易令牌，请输入您的令牌号");
			showTokenDialog(context, displayText);
			break;
		}
		case 421: {
			String subtitle = quoteSession.subtitle;
			if (!subtitle.equals(""))
				JMarketView.instance.showNotice(context, subtitle);
			else
				UiMessage.show("暂时没有产品通告！");
			break;
		}
		case 422:
			JMarketView.instance.launchActivity(JProductAbout.class);
			break;

		case 423: {
			if (AppConfig.pwdChangeEnabled == 0) {
				(new AlertDialog.Builder(context))
						.setIcon(null)
						.setTitle("温馨提示")
						.setMessage(AppConfig.getPwdNotice())
						.setNegativeButton("确定", null).show();
				break;
			}
			// The cast requires context to be an Activity. The dialog is fixed at 300 dp wide and
			// its buttons are wired after it is shown.
			View layout = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.layout_dialog_changpwd, null);
			EditText edCurrentPwd = (EditText) layout.findViewById(R.id.edCurrentPWD);
			EditText edNewPwd = (EditText) layout.findViewById(R.id.edNewPWD);
			EditText edCheckedPwd = (EditText) layout.findViewById(R.id.edCheckedPWD);
			Button pwdModifyButton = (Button) layout.findViewById(R.id.btnpwdmodify);
			Button pwdCancelButton = (Button) layout.findViewById(R.id.btnpwdcancel);
			pwdDialog = new Dialog(context, R.style.MyDialog);
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 300,
					context.getResources().getDisplayMetrics());
			pwdDialog.setContentView(layout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			pwdDialog.show();
			pwdModifyButton.setOnClickListener(new PwdModifyListener(this, edCurrentPwd, edNewPwd, edCheckedPwd));
			pwdCancelButton.setOnClickListener(new PwdCancelListener(this));
			break;
		}
		case 424:
		case 425:
			openChildSetup();
			break;

		case 426:
			JMarketView.instance.launchActivity(NewGuideActivity.class);
			break;

		case 480: {
			if (AppConfig.getState().alertState.marketCount == 0) {
				(new AlertDialog.Builder(context))
						.setIcon(null)
						.setTitle("温馨提示")
						.setMessage(AppConfig.getNoticeText())
						.setNegativeButton("确定", null).show();
				break;
			}
			String marketcode = quoteSession.getStockCode();
			// An empty code shows a message and returns without redraw; otherwise the info list is
			// requested for the trimmed code and name before the F10 activity starts.
			if (!marketcode.equals("") && !marketcode.equals(null)) {
				String title = quoteSession.getStockName();
				quoteSession.clearQuery();
				quoteSession.requestInfoList(1, "201", 100, marketcode.trim(), title.trim());
				Intent intent = new Intent();
				intent.setClass(this.context, JQuoteF10.class);
				JMarketView.instance.launchActivity(JQuoteF10.class);
				break;
			}
			UiMessage.show("当前没有商品！");
			return;
		}
		case 481:
			if (AppConfig.getState().alertState.marketCount == 0) {
				(new AlertDialog.Builder(context))
						.setIcon(null)
						.setTitle("温馨提示")
						.setMessage(AppConfig.getNoticeText())
						.setNegativeButton("确定", null).show();
				break;
			}
			JMarketView.instance.startWithType(JQuoteEWS.class, 481);
			break;

		case 499:
			showBlockMenu();
			break;

		case 500:
			showCodeDialog();
			break;

		// The name shown is the index name for a tradable code, otherwise the category name at
		// currentTabIndex. If this page is already the startup page (mode 1 with a matching code)
		// it is reset to the default; otherwise it is stored as mode 1.
		case 4120: {
			String indexName;
			if (quoteSession.isTradableType(quoteSession.currentStockCode))
				indexName = TradeSession.indexName(quoteSession.currentStockCode);
			else
				indexName = names[quoteSession.currentTabIndex];
			if (AppConfig.getState().alertState.startupMode == 1 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
				AppConfig.getState().alertState.startupMode = 0;
				AppConfig.getState().alertState.startupName = "默认";
				UiMessage.show("已取消" + indexName + "为启动页！");
			} else {
				AppConfig.getState().alertState.startupMode = 1;
				UiMessage.show("已设置" + indexName + "为启动页！");
				AppConfig.getState().alertState.startupName = indexName;
				if (quoteSession.isTradableType(quoteSession.currentStockCode))
					AppConfig.getState().alertState.startupCode = quoteSession.currentStockCode + AppConfig.marketOffset;
				else
					AppConfig.getState().alertState.startupCode = AppConfig.currentPage;
			}
			AppConfig.getState().alertState.save();
			break;
		}
		case 4121:
			// On a market page, with currentPage at or above marketOffset, this toggles mode 1
			// like 4120; otherwise it toggles mode 2, which makes the favorites the startup page
			// and stores no code.
			if (AppConfig.currentPage >= AppConfig.marketOffset) {
				if (AppConfig.getState().alertState.startupMode == 1 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
					AppConfig.getState().alertState.startupMode = 0;
					AppConfig.getState().alertState.startupName = "默认";
					UiMessage.show("已取消主力行情为启动页！");
				} else {
					AppConfig.getState().alertState.startupMode = 1;
					UiMessage.show("已设置主力行情为启动页！");
					AppConfig.getState().alertState.startupSub = 0;
					AppConfig.getState().alertState.startupName = "主力行情";
					if (quoteSession.isTradableType(quoteSession.currentStockCode))
						AppConfig.getState().alertState.startupCode = quoteSession.currentStockCode + AppConfig.marketOffset;
					else
						AppConfig.getState().alertState.startupCode = AppConfig.currentPage;
				}
			} else if (AppConfig.getState().alertState.startupMode == 2) {
				AppConfig.getState().alertState.startupMode = 0;
				UiMessage.show("已取消自选为启动页！");
				AppConfig.getState().alertState.startupName = "默认";
			} else {
				AppConfig.getState().alertState.startupMode = 2;
				AppConfig.getState().alertState.startupName = "自选";
				UiMessage.show("已设置自选为启动页！");
			}
			AppConfig.getState().alertState.save();
			break;

		// On a market page this works like 4121's first branch but names the index; off market
		// pages it toggles mode 3 with startupSub 1 and the current page as the code.
		case 4122: {
			String indexName = "主力行情";
			if (AppConfig.currentPage >= AppConfig.marketOffset) {
				if (quoteSession.isTradableType(quoteSession.currentStockCode))
					indexName = TradeSession.indexName(quoteSession.currentStockCode);
				if (AppConfig.getState().alertState.startupMode == 1 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
					AppConfig.getState().alertState.startupMode = 0;
					AppConfig.getState().alertState.startupName = "默认";
					UiMessage.show("已取消" + indexName + "为启动页！");
				} else {
					AppConfig.getState().alertState.startupMode = 1;
					UiMessage.show("已设置" + indexName + "为启动页！");
					AppConfig.getState().alertState.startupSub = 0;
					AppConfig.getState().alertState.startupName = indexName;
					if (quoteSession.isTradableType(quoteSession.currentStockCode))
						AppConfig.getState().alertState.startupCode = quoteSession.currentStockCode + AppConfig.marketOffset;
					else
						AppConfig.getState().alertState.startupCode = AppConfig.currentPage;
				}
			} else if (AppConfig.getState().alertState.startupMode == 3 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
				AppConfig.getState().alertState.startupMode = 0;
				AppConfig.getState().alertState.startupName = "默认";
				UiMessage.show("已取消主力行情为启动页！");
			} else {
				AppConfig.getState().alertState.startupMode = 3;
				UiMessage.show("已设置主力行情为启动页！");
				AppConfig.getState().alertState.startupSub = 1;
				AppConfig.getState().alertState.startupName = "主力行情";
				AppConfig.getState().alertState.startupCode = AppConfig.currentPage;
			}
			AppConfig.getState().alertState.save();
			break;
		}
		// These page-state codes come from handleKeyCode's action arrays; switching to the
		// favorites clears the snapshot and the selected sub-block.
		case 28672:
			quoteSession.buyOrders = null;
			handleMenuItem(0);
			JMarketView.instance.selectedSubBlock = 0;
			break;

		case 33792:
			UiMessage.show(86);
			enterTickPage();
			break;

		case 35072:
			UiMessage.show(86);
			openKlinePage(QuoteGlobal.mode);
			break;

		case 36608: {
			UiMessage.show(86);
			// The page being left is kept for goBackPage, which returns there from the news page.
			savedPageType = quoteSession.state & 0xff00;
			quoteSession.applyPending();
			if ((quoteSession.state & 0xff00) == 34816 || (quoteSession.state & 0xff00) == 28672)
				quoteSession.currentItem = null;
			// If requestLogin reports no item the state is left unchanged and only a message
			// appears.
			boolean flag = quoteSession.requestLogin();
			if (!flag) {
				UiMessage.show("当前没有商品！");
				break;
			}
			quoteSession.state = 36608;
			if (titleView == null)
				titleView = new NewsTitleView(quoteSession, this);
			else
				titleView.refresh();
			if (quoteSession.tickTable != null)
				quoteSession.tickTable.reset();
			if (flag)
				UiMessage.show(86);
			break;
		}
		default:
			break;
		}
		postRedraw();
	}

	/**
	 * Icon resources for the options menu, index-matched to getMenuActions; the startup entry
	 * shows the undo icon when the current page is the saved startup page and the set icon
	 * otherwise.
	 */
	public final int[] getMenuIcons() {
		int[] j = null;
		switch (quoteSession.state & 0xff00) {
		case 28672:
		case 34816:
			if ((blockView.session.state & 0xff00) == 28672) {
				// For the favorites the undo icon shows when mode is 2, or when mode 1 points at
				// the current page.
				if (AppConfig.getState().alertState.startupMode == 2) {
					j = new int[] { R.drawable.icon_menu_search, R.drawable.icon_menu_up,
							R.drawable.icon_menu_price, R.drawable.icon_menu_news,
							R.drawable.icon_menu_rise, R.drawable.icon_menu_down,
							R.drawable.icon_menu_undolaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
				} else if (AppConfig.getState().alertState.startupMode == 1 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
					j = new int[] { R.drawable.icon_menu_search, R.drawable.icon_menu_up,
							R.drawable.icon_menu_price, R.drawable.icon_menu_news,
							R.drawable.icon_menu_rise, R.drawable.icon_menu_down,
							R.drawable.icon_menu_undolaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
				} else
					j = new int[] { R.drawable.icon_menu_search, R.drawable.icon_menu_up,
							R.drawable.icon_menu_price, R.drawable.icon_menu_news,
							R.drawable.icon_menu_rise, R.drawable.icon_menu_down,
							R.drawable.icon_menu_setlaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
			} else {
				// On the default tab -2 with mode 3 and startupSub 1 the undo icon shows only if
				// the current page equals the startup code; on other tabs mode 1 with a matching
				// code shows it.
				if ((blockView.session.currentTabIndex != -2 && AppConfig.getState().alertState.startupMode == 1
						&& AppConfig.currentPage == AppConfig.getState().alertState.startupCode) ||
						(blockView.session.currentTabIndex == -2 && AppConfig.getState().alertState.startupMode == 3
						&& AppConfig.getState().alertState.startupSub == 1)) {
					if (blockView.session.currentTabIndex == -2 && AppConfig.getState().alertState.startupMode == 3
							&& AppConfig.getState().alertState.startupSub == 1 && AppConfig.currentPage != AppConfig.getState().alertState.startupCode) {
						j = new int[] { R.drawable.icon_menu_search,
								R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_rise,
								R.drawable.icon_menu_setlaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
					} else {
						j = new int[] { R.drawable.icon_menu_search,
								R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_rise,
								R.drawable.icon_menu_undolaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
					}
				} else if (AppConfig.getState().alertState.startupMode == 1
						&& AppConfig.currentPage == AppConfig.getState().alertState.startupCode) {
					j = new int[] { R.drawable.icon_menu_search,
							R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_rise,
							R.drawable.icon_menu_undolaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
				} else {
					j = new int[] { R.drawable.icon_menu_search,
							R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_rise,
							R.drawable.icon_menu_setlaunch, R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
				}
			}
			break;
		case 33792:
			j = TickView.getMenuIcons();
			break;
		case 35072:
			j = KlineView.getMenuIcons();
			break;
		case 36608:
			j = new int[] { R.drawable.icon_menu_refresh, R.drawable.icon_menu_search,
					R.drawable.icon_menu_add_sel, R.drawable.icon_menu_news };
			break;
		default:
			break;
		}
		if (j == null) {
			j = new int[] { R.drawable.icon_menu_update,
					R.drawable.icon_menu_system,
					R.drawable.icon_menu_token,
					R.drawable.icon_menu_changepwd,
					R.drawable.icon_menu_help,
					R.drawable.icon_menu_exit };
			if (context.getString(R.string.opentoken).equals("0")) {
				j = new int[] { R.drawable.icon_menu_update,
						R.drawable.icon_menu_system,
						R.drawable.icon_menu_changepwd,
						R.drawable.icon_menu_help,
						R.drawable.icon_menu_exit };
			}
		}
		return j;
	}

	/**
	 * Label text for the options menu in the same order as the actions and icons. For the
	 * favorites the startup label checks only mode 2; for the market list it uses the same
	 * conditions as the icons.
	 */
	public final String[] getMenuLabels() {
		String[] as = null;
		switch (quoteSession.state & 0xff00) {
		case 28672:
		case 34816:
			if ((blockView.session.state & 0xff00) == 28672) {
				if (AppConfig.getState().alertState.startupMode == 2) {
					as = new String[] { "商品搜索", "上移自选",
							"成交明细", "资讯", "抬头设置",
							"下移自选", "取消启动", "F10", "预警" };
				} else {
					as = new String[] { "商品搜索", "上移自选",
							"成交明细", "资讯", "抬头设置",
							"下移自选", "设为启动", "F10", "预警" };
				}
			} else {
				if ((blockView.session.currentTabIndex != -2 && AppConfig.getState().alertState.startupMode == 1
						&& AppConfig.currentPage == AppConfig.getState().alertState.startupCode) ||
						(blockView.session.currentTabIndex == -2 && AppConfig.getState().alertState.startupMode == 3
						&& AppConfig.getState().alertState.startupSub == 1 && AppConfig.currentPage == AppConfig.getState().alertState.startupCode)) {
					as = new String[] { "商品搜索", "成交明细",
							"资讯", "抬头设置", "取消启动", "F10",
							"预警" };
				} else {
					as = new String[] { "商品搜索", "成交明细",
							"资讯", "抬头设置", "设为启动", "F10", "预警" };
				}
			}
			break;
		case 33792:
			as = TickView.getMenuLabels();
			break;
		case 35072:
			as = KlineView.getMenuLabels();
			break;
		case 36608:
			as = new String[] { "刷新行情", "商品搜索", "添加自选", "资讯" };
			break;
		default:
			break;
		}
		if (as == null) {
			as = new String[] { "软件升级", "系统信息", "令牌管理", "修改密码",
					"新手指引", "退出登录" };
			if (context.getString(R.string.opentoken).equals("0")) {
				as = new String[] { "软件升级", "系统信息", "修改密码",
						"新手指引", "退出登录" };
			}
		}
		return as;
	}

	/**
	 * Returns to the page state recorded by showNewsOrTrade in layoutMode 2, rebinding UiMessage
	 * to the main activity and updating the bottom bar. If showNewsOrTrade has not run, the state
	 * becomes -1.
	 */
	public final void reloadPage() {
		UiMessage.activity = JMarketView.instance;
		JMarketView.layoutMode = 2;
		quoteSession.state = lastPageType;
		AppConfig.dataRefreshFlag = 0;
		JMarketView.instance.resetView();
		JMarketView.instance.setBottomBar(quoteSession.state);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		// The first BACK press is consumed here without calling super, so onKeyDown never sees it;
		// repeated presses and the key-up event go on to the default handling.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0) {
				return true;
			} else {
				return super.dispatchKeyEvent(keyevent);
			}
		} else
			return super.dispatchKeyEvent(keyevent);
	}

	/**
	 * Switches to the grid home: state 36864, layoutMode 1, hidden stock drawer and the app name
	 * as the title, then updates the bottom bar.
	 */
	public final void showHomePage() {
		AppConfig.dataRefreshFlag = 0;
		quoteSession.state = 36864;
		JMarketView.layoutMode = 1;
		if (JMarketView.instance.stockDrawer != null)
			JMarketView.instance.stockDrawer.setVisibility(View.GONE);
		JMarketView.instance.setTitleText(getResources().getString(R.string.app_name));
		JMarketView.instance.showGridLayout();
		refreshPageType();
	}

	public final void refreshPageType() {
		JMarketView.instance.setBottomBar(quoteSession.state);
	}

	/**
	 * Posts refreshTask to the handler created with this view, so the task runs later on that
	 * handler's thread rather than inside the caller.
	 */
	public final void postRedraw() {
		handler.post(refreshTask);
	}

	/**
	 * Installs the 21 indicator ids 440–460 with the first five as defaults, and saves them with
	 * the resource names and five default names, index-aligned with the default ids.
	 */
	public final void setupIndicators() {
		KlineView.allIndicatorIds = new int[] { 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453,
				454, 455, 456, 457, 458, 459, 460 };
		KlineView.defaultIndicatorIds = new int[] { 440, 441, 442, 443, 444 };
		String[] defaultNames = { "VOL", "MACD", "KDJ", "DMA", "RSI" };
		AppConfig.getState().klineNormStore.allLoadNames = getResources().getStringArray(R.array.Norm);
		AppConfig.getState().klineNormStore.focuNames = defaultNames;
		AppConfig.getState().klineNormStore.allLoadSorts = KlineView.allIndicatorIds;
		AppConfig.getState().klineNormStore.focuSorts = KlineView.defaultIndicatorIds;
		AppConfig.getState().klineNormStore.saveKlineNorm();
	}

	/**
	 * Leaves the current page. List states return home and reset the list to its first page and
	 * kind; tick and kline fall back through handleBackState; the news page returns to
	 * savedPageType; on the home state it shows message 12345. It always returns true.
	 */
	public final boolean goBackPage() {
		if (JMarketView.instance.flag)
			JMarketView.instance.flag = false;
		UiMessage.show(87);
		switch (quoteSession.state & 0xff00) {
		case 28672:
		case 34816:
			quoteSession.buyOrders = null;
			quoteSession.applyPending();
			showHomePage();
			quoteSession.requestByItem((PlanMessage) null);
			quoteSession.quoteList.reload(true);
			quoteSession.quoteList.pageIndex = 0;
			quoteSession.quoteList.pageKind = 0;
			JMarketView.instance.selectedSubBlock = 0;
			break;
		case 33792:
		case 35072:
			quoteSession.buyOrders = null;
			if (quoteSession.queue != null)
				quoteSession.queue.clear();
			handleBackState();
			if (klineView != null)
				quoteSession.klineData.enabled = false;
			break;
		case 36608:
			switch (savedPageType) {
			case 28672:
				quoteSession.buyOrders = null;
				handleMenuItem(0);
				break;
			case 33792:
				enterTickPage();
				break;
			case 34816:
				quoteSession.buyOrders = null;
				openPage(currentIndex, false);
				break;
			case 35072:
				openKlinePage(QuoteGlobal.mode);
				break;
			default:
				break;
			}
			// The bottom bar follows savedPageType even when that value matched no case above.
			JMarketView.instance.setBottomBar(savedPageType);
			break;
		case 36864:
			quoteSession.buyOrders = null;
			UiMessage.show(12345);
			break;
		default:
			quoteSession.buyOrders = null;
			showHomePage();
			break;
		}
		postRedraw();
		return true;
	}

	public final boolean handleBackState() {
		boolean flag = false;
		// quoteList.mode chooses where back leads. Mode 0 goes to the favorites list. Mode 1 goes
		// to the market list, either re-requesting its range or reopening the tab at its current
		// page. Any other mode loads the next block on the market list.
		if (quoteSession.quoteList.mode == 0) {
			quoteSession.quoteList.mode = 0;
			showBlockList(false);
		} else if (quoteSession.quoteList.mode == 1) {
			if (quoteSession.quoteList.rankMode) {
				quoteSession.applyPending();
				quoteSession.state = 34816;
				if (blockView == null)
					blockView = new BlockView(quoteSession, this);
				blockView.refresh();
				// The rank request starts at row pageIndex * rowCount, so page 2 with rowCount 12
				// starts at row 24; columnCount is passed as the last argument.
				flag = quoteSession.requestRank(quoteSession.byteCode, quoteSession.currentMarket,
						(byte) quoteSession.quoteList.sortField, quoteSession.quoteList.sortOrder,
						quoteSession.quoteList.pageIndex * ScreenMetrics.rowCount, ScreenMetrics.columnCount);
			} else {
				openPage(quoteSession.currentTabIndex, false);
			}
		} else {
			quoteSession.state = 34816;
			quoteSession.applyPending();
			if (blockView == null)
				blockView = new BlockView(quoteSession, this);
			blockView.loadNext();
		}
		// The list is refreshed on every branch; only the rank branch can make the result true.
		quoteSession.quoteList.refresh();
		return flag;
	}

	/**
	 * Builds and shows the code-search dialog on each call, re-reading the exchange name and code
	 * arrays, wiring every keypad key to keypadListener and the dialog buttons and keys to the
	 * query listeners.
	 */
	public final void showCodeDialog() {
		inflater = LayoutInflater.from(context);
		this.codeLayout = (LinearLayout) inflater.inflate(R.layout.layout_enter_code_dialog, null);
		View layout = this.codeLayout;
		subMarketIndex = 1;
		shanghaiNames = getResources().getStringArray(R.array.shanghai);
		dalianNames = getResources().getStringArray(R.array.dalian);
		zhengzhouNames = getResources().getStringArray(R.array.zhengzhou);
		shCodes = getResources().getStringArray(R.array.sh);
		dlCodes = getResources().getStringArray(R.array.dl);
		zzCodes = getResources().getStringArray(R.array.zz);
		zhongjinNames = getResources().getStringArray(R.array.zhongjin);
		zhongjinCodes = getResources().getStringArray(R.array.zj);
		codeEdit = (EditText) layout.findViewById(R.id.username_edit);
		// TYPE_NULL keeps the soft keyboard from appearing, so text reaches the field only through
		// the keypad buttons.
		codeEdit.setInputType(InputType.TYPE_NULL);
		keypadTable1 = (TableLayout) layout.findViewById(R.id.TableLayout01);
		keypadTable2 = (TableLayout) layout.findViewById(R.id.TableLayout02);
		keypadTable3 = (TableLayout) layout.findViewById(R.id.TableLayout03);
		blockContainer = (LinearLayout) layout.findViewById(R.id.innerlayout);
		blockScroll = (HorizontalScrollView) layout.findViewById(R.id.listhorblock);
		if (AppConfig.getState().alertState.marketCount == 0)
			useLocalBlocks = true;
		else
			useLocalBlocks = false;
		// The strip starts on exchange code 3000, and blockContainer and blockScroll must be
		// looked up before this call.
		buildBlockButtons(3000, useLocalBlocks);
		digitButton0 = (Button) layout.findViewById(R.id.Btn0);
		digitButton1 = (Button) layout.findViewById(R.id.Btn1);
		digitButton2 = (Button) layout.findViewById(R.id.Btn2);
		digitButton3 = (Button) layout.findViewById(R.id.Btn3);
		digitButton4 = (Button) layout.findViewById(R.id.Btn4);
		digitButton5 = (Button) layout.findViewById(R.id.Btn5);
		digitButton6 = (Button) layout.findViewById(R.id.Btn6);
		digitButton7 = (Button) layout.findViewById(R.id.Btn7);
		digitButton8 = (Button) layout.findViewById(R.id.Btn8);
		digitButton9 = (Button) layout.findViewById(R.id.Btn9);
		button04 = (Button) layout.findViewById(R.id.Btn04);
		dotButton = (Button) layout.findViewById(R.id.Btndian);
		cancelButton1 = (Button) layout.findViewById(R.id.Btncancel);
		backspaceButton = (ImageButton) layout.findViewById(R.id.Btndel);
		shButton = (Button) layout.findViewById(R.id.Btnsh);
		dlButton = (Button) layout.findViewById(R.id.Btndl);
		zzButton = (Button) layout.findViewById(R.id.Btnzz);
		zjButton = (Button) layout.findViewById(R.id.Btnzj);
		zimuButton = (Button) layout.findViewById(R.id.Btnzimu);
		zimuButton.setOnClickListener(keypadListener);
		button03 = (Button) layout.findViewById(R.id.Btn03);
		shButton.setOnClickListener(keypadListener);
		dlButton.setOnClickListener(keypadListener);
		zzButton.setOnClickListener(keypadListener);
		zjButton.setOnClickListener(keypadListener);
		digitButton0.setOnClickListener(keypadListener);
		digitButton1.setOnClickListener(keypadListener);
		digitButton2.setOnClickListener(keypadListener);
		digitButton3.setOnClickListener(keypadListener);
		digitButton4.setOnClickListener(keypadListener);
		digitButton5.setOnClickListener(keypadListener);
		digitButton6.setOnClickListener(keypadListener);
		digitButton7.setOnClickListener(keypadListener);
		digitButton8.setOnClickListener(keypadListener);
		digitButton9.setOnClickListener(keypadListener);
		button04.setOnClickListener(keypadListener);
		button03.setOnClickListener(keypadListener);
		cancelButton1.setOnClickListener(keypadListener);
		dotButton.setOnClickListener(keypadListener);
		backspaceButton.setOnClickListener(keypadListener);
		letterAButton = (Button) layout.findViewById(R.id.ABtn);
		letterBButton = (Button) layout.findViewById(R.id.BBtn);
		letterCButton = (Button) layout.findViewById(R.id.CBtn);
		letterDButton = (Button) layout.findViewById(R.id.DBtn);
		letterEButton = (Button) layout.findViewById(R.id.EBtn);
		letterFButton = (Button) layout.findViewById(R.id.FBtn);
		letterGButton = (Button) layout.findViewById(R.id.GBtn);
		letterHButton = (Button) layout.findViewById(R.id.HBtn);
		letterIButton = (Button) layout.findViewById(R.id.IBtn);
		letterJButton = (Button) layout.findViewById(R.id.JBtn);
		letterKButton = (Button) layout.findViewById(R.id.KBtn);
		letterLButton = (Button) layout.findViewById(R.id.LBtn);
		letterMButton = (Button) layout.findViewById(R.id.MBtn);
		letterNButton = (Button) layout.findViewById(R.id.NBtn);
		letterOButton = (Button) layout.findViewById(R.id.OBtn);
		letterPButton = (Button) layout.findViewById(R.id.PBtn);
		letterQButton = (Button) layout.findViewById(R.id.QBtn);
		letterRButton = (Button) layout.findViewById(R.id.RBtn);
		letterSButton = (Button) layout.findViewById(R.id.SBtn);
		letterTButton = (Button) layout.findViewById(R.id.TBtn);
		letterUButton = (Button) layout.findViewById(R.id.UBtn);
		letterVButton = (Button) layout.findViewById(R.id.VBtn);
		letterWButton = (Button) layout.findViewById(R.id.WBtn);
		letterXButton = (Button) layout.findViewById(R.id.XBtn);
		letterYButton = (Button) layout.findViewById(R.id.YBtn);
		letterZButton = (Button) layout.findViewById(R.id.ZBtn);
		deleteImageButton = (ImageButton) layout.findViewById(R.id.deleteBtn);
		cancelButton2 = (Button) layout.findViewById(R.id.cancelBtn);
		numberButton = (Button) layout.findViewById(R.id.numberBtn);
		numberButton.setOnClickListener(keypadListener);
		letterAButton.setOnClickListener(keypadListener);
		letterBButton.setOnClickListener(keypadListener);
		letterCButton.setOnClickListener(keypadListener);
		letterDButton.setOnClickListener(keypadListener);
		letterEButton.setOnClickListener(keypadListener);
		letterFButton.setOnClickListener(keypadListener);
		letterGButton.setOnClickListener(keypadListener);
		letterHButton.setOnClickListener(keypadListener);
		letterIButton.setOnClickListener(keypadListener);
		letterJButton.setOnClickListener(keypadListener);
		letterKButton.setOnClickListener(keypadListener);
		letterLButton.setOnClickListener(keypadListener);
		letterMButton.setOnClickListener(keypadListener);
		letterNButton.setOnClickListener(keypadListener);
		letterOButton.setOnClickListener(keypadListener);
		letterPButton.setOnClickListener(keypadListener);
		letterQButton.setOnClickListener(keypadListener);
		letterRButton.setOnClickListener(keypadListener);
		letterSButton.setOnClickListener(keypadListener);
		letterTButton.setOnClickListener(keypadListener);
		letterUButton.setOnClickListener(keypadListener);
		letterVButton.setOnClickListener(keypadListener);
		letterWButton.setOnClickListener(keypadListener);
		letterXButton.setOnClickListener(keypadListener);
		letterYButton.setOnClickListener(keypadListener);
		letterZButton.setOnClickListener(keypadListener);
		deleteImageButton.setOnClickListener(keypadListener);
		cancelButton2.setOnClickListener(keypadListener);
		codeDialog = new AlertDialog.Builder(context).setTitle("代码查询").setIcon(null).setView(this.codeLayout)
				.setPositiveButton("查询", new QueryClickListener(this))
				.setNegativeButton("返回", new QueryCancelListener(this))
				.setOnKeyListener(new QueryKeyListener(this)).create();
		codeDialog.show();
	}

	/**
	 * Returns the current item's name, or an empty string if any step, such as a missing item,
	 * throws.
	 */
	public final String getCurrentName() {
		String s = "";
		try {
			s = StringUtil.bytesToString(quoteSession.getCurrentItem().contract.name);
		} catch (Exception exception) {
		}
		return s;
	}

	/**
	 * Draws only in layoutMode 2, creating the view for the masked state if it is missing. Any
	 * exception is printed and the frame is left as far as it got.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		try {
			super.onDraw(this.canvas);
			switch (JMarketView.layoutMode) {
			case 2: {
				Canvas canvas1 = this.canvas;
				Paint paint = this.paint;
				switch (quoteSession.state & 0xff00) {
				case 28672:
				case 34816:
					if (blockView == null)
						blockView = new BlockView(quoteSession, this);
					blockView.draw(canvas1, paint);
					break;
				case 33792:
					if (tickView == null)
						tickView = new TickView(quoteSession, this);
					tickView.draw(canvas1, paint);
					break;
				case 35072:
					if (klineView == null) {
						klineView = new KlineView(quoteSession, this);
						klineView.refresh();
					}
					klineView.draw(canvas1, paint);
					break;
				case 36608: {
					NewsTitleView view = titleView;
					try {
						// The title is the contract name, followed by the tick window's date and
						// time when a tick table exists.
						if (view.session.currentItem.contract.name != null) {
							view.titleText.delete(0, view.titleText.length());
							view.titleText.append(StringUtil.bytesToString(view.session.currentItem.contract.name));
							// Without a tick table only the name becomes the title, and this break
							// skips the table drawing.
							if (view.session.tickTable == null) {
								JMarketView.instance.setTitleText(view.titleText);
								break;
							}
							view.titleText.append("  ");
							DateTime dateTime = new DateTime();
							dateTime.load(view.session.tickTable.window.time);
							view.titleText.append(StringUtil.bytesToString(dateTime.date));
							view.titleText.append("/");
							view.titleText.append(StringUtil.bytesToString(dateTime.time));
						}
						JMarketView.instance.setTitleText(view.titleText);
						if (view.session.tickTable.getTable() != null) {
							view.session.tickTable.getTable().draw(canvas1, paint, null, null);
						}
					} catch (Exception exception) {
						ErrorLog.error("XXXXXXXXXX :自定义错误处理,异常处理逻辑@@@@@@ ", exception);
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Keys reach page handling only in layoutMode 2; the super call runs in every case.
		switch (JMarketView.layoutMode) {
		case 2:
			handlePageKey(i);
			break;
		default:
			break;
		}
		return super.onKeyDown(i, keyevent);
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent keyevent) {
		return super.onKeyUp(i, keyevent);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		motionevent.getAction();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// Routes down, up and move events with their coordinates to the view for the current
		// masked state, only in layoutMode 2.
		float f = motionevent.getX();
		float f1 = motionevent.getY();
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (JMarketView.layoutMode == 2) {
				switch (quoteSession.state & 0xff00) {
				case 28672:
				case 34816:
					blockView.onTouchDown(f, f1);
					break;
				case 33792:
					tickView.onTouchDown(f, f1);
					break;
				case 35072:
					klineView.onTouchDown(f, f1);
					break;
				default:
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (JMarketView.layoutMode) {
			case 2:
				switch (quoteSession.state & 0xff00) {
				case 28672:
				case 34816:
					blockView.onTouchUp(f, f1);
					break;
				case 33792:
					tickView.onTouchUp(f, f1);
					break;
				case 35072:
					klineView.onTouchUp(f, f1);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (JMarketView.layoutMode == 2) {
				switch (quoteSession.state & 0xff00) {
				case 28672:
				case 34816:
					blockView.onTouchMove(f, f1);
					break;
				case 33792:
					tickView.onTouchMove(f, f1);
					break;
				case 35072:
					klineView.onTouchMove(f, f1);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		// Every touch event posts a redraw. The method returns whatever View.onTouchEvent returns,
		// and if that is false for ACTION_DOWN, Android delivers no further events of that
		// gesture.
		postRedraw();
		return super.onTouchEvent(motionevent);
	}
}
