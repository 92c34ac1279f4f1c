/*
 * Drives the bank-to-futures transfer screen. It inflates a portrait or landscape layout, binds
 * spinners, password fields and buttons, and fills both bank spinners from rows held by the shared
 * trade session reached through JMarketView.instance. A ViewFlipper holds the transfer and balance
 * pages, and horizontal flings switch between them; the inTransferPage flag records which page is
 * shown so a layout rebuild can return to it. Server result codes arrive through handleCode, which
 * loads accounts, shows a queried price or sends the user back to login. A popup grid menu built
 * by initMenu replaces the system menu and dispatches through handleMenuItem.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.common.StringUtil;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

import java.text.DecimalFormat;

public class JTradeTransferring extends ActivityInterface implements
		GestureDetector.OnGestureListener {

	Spinner bankSpinner = null;
	EditText bankPwdEdit = null;
	EditText depositPwdEdit = null;
	EditText numberEdit = null;
	boolean dataLoaded = false;
	private Button checkPriceButton;
	private Button transferBackButton;
	private Button transferNextButton;

	private Button furToBankButton,bankToFurButton;// 银行转帐  正常
	private Button furToBankSmallButton,bankToFurSmallButton;// 银行转帐 紧凑
	
	private EditText checkPriceEdit;
	private ImageView pageImage;
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;

	Spinner bankSpinnerB = null;

	EditText bankPwdBEdit = null;

	EditText depositPwdBEdit = null;

	private String[] prices;
	TradeSession tradeSession = null;

	/**
	 * Encodes a typed amount by adding 10000 to it, and toDisplayAmount reverses this. Spaces are
	 * removed first. A string with more than one dot, a leading dot or a trailing dot comes back
	 * stripped but otherwise unchanged, for example "1.2.3" or "12.". A whole number below
	 * 2147473646 comes back as integer text, so "123" gives "10123". A decimal goes through the
	 * "#.## " format, so "12.5" gives 10012.5 formatted. Values at or above the threshold yield
	 * zero.
	 */
	public static String formatAmount(String targetAmount) {
		DecimalFormat df = new DecimalFormat("#.## ");
		StringBuffer buffer = new StringBuffer(targetAmount.replaceAll(" ", ""));
		int countpoint = 0;
		int lastpoint = -1;

		for (int i = 0; i < buffer.length(); i++) {
			if (buffer.charAt(i) == '.') {
				countpoint++;
				lastpoint = i;
			}
			buffer.indexOf(" ");
		}
		// The dot count and the last dot position choose the branch. A countpoint above 1 or a
		// lastpoint of 0 means malformed input. A lastpoint of -1 means a whole number.
		if ((countpoint > 1) || (lastpoint == 0)) {
			return buffer.toString();
		} else if (lastpoint == -1) {
			targetAmount = targetAmount.replaceAll(" ", "");
			double tempdouble = Double.parseDouble(targetAmount);

			if (tempdouble < 2147473646) {
				String returnamount = String.valueOf(Integer.parseInt(buffer
						.toString()) + 10000);
				return returnamount;
			} else {
				targetAmount = String.valueOf(0);
				return targetAmount;
			}
		}

		else if (buffer.length() - 1 == lastpoint) {
			return buffer.toString();
		} else {
			targetAmount = targetAmount.replaceAll(" ", "");
			double tempdouble = Double.parseDouble(targetAmount);

			if (tempdouble < 2147473646) {
				String returnamount = df.format(Double.parseDouble(buffer
						.toString()) + 10000);
				return returnamount;
			} else {
				targetAmount = df.format(0.0);
				return targetAmount;
			}
		}

	}

	/**
	 * Reverses formatAmount for display. Strings with several dots, a leading dot or a trailing
	 * dot come back with spaces removed. A whole number of 10000 or more has 10000 subtracted, so
	 * "10123" gives "123"; anything smaller shows as "0". For a decimal above 10000, the integer
	 * part and the fraction are handled separately. "10012.5" gives integer part 12 and fraction
	 * 0.5; the formatted fraction loses its first character before being appended, giving 12.5.
	 * Decimals of 10000 or less show "0".
	 */
	public static String toDisplayAmount(String targetAmount) {
		DecimalFormat df = new DecimalFormat("#.## ");
		String original = targetAmount.replaceAll(" ", "");
		int lastpoint = -1;
		int countpoint = 0;
		for (int i = 0; i < targetAmount.replaceAll(" ", "").length(); i++) {
			if (targetAmount.replaceAll(" ", "").charAt(i) == '.') {
				countpoint++;
				lastpoint = i;
			}
			targetAmount.indexOf(" ");
		}
		if ((countpoint > 1) || (lastpoint == 0)) {
			return targetAmount.replaceAll(" ", "");
		} else if (lastpoint == -1) {
			int tempnum = Integer.parseInt(targetAmount.replaceAll(" ", ""));

			if (tempnum >= 10000) {
				String validnum = String.valueOf(tempnum - 10000);
				return validnum;
			}

			else {
				targetAmount = String.valueOf(0);
				return targetAmount;
			}
		}

		else if (original.length() - 1 == lastpoint) {
			return targetAmount.replaceAll(" ", "");
		} else {
			double amount = Double.parseDouble(targetAmount);
			if (amount > 10000) {
				int intreld = Integer.parseInt(targetAmount.replaceAll(" ", "")
						.substring(0, lastpoint));

				intreld = intreld - 10000;
				double decreld = Double.parseDouble(String.valueOf(0)
						+ targetAmount.replaceAll(" ", "").substring(
								lastpoint,
								targetAmount.replaceAll(" ", "").length()));
				String decs = df.format(decreld);
				decs = decs.substring(1, decs.length());
				decs = String.valueOf(intreld) + decs;
				return decs;
			}

			else if (amount == 10000) {
				targetAmount = String.valueOf(0);
				return targetAmount;
			} else if (amount < 10000) {
				targetAmount = String.valueOf(0);
				return targetAmount;
			} else
				return targetAmount.replaceAll(" ", "");
		}
	}

	// 菜单项标题
	static String[] getTitles() {
		// The order matches the idx cases in handleMenuItem: 0 risk notice, 1 settings, 2 this
		// transfer screen (no case, so nothing happens), 3 transfer records, 4 deals, 5 funds, 6
		// exit. getIcons must keep the same order.
		return new String[] { "风险提示", "交易设置", "银期转账", "转账流水", "查成交",
				"查资金", "退出交易" };
	}

	// 菜单项图标
	static int[] getIcons() {
		// Parallel to getTitles: the icon at each index belongs to the title at the same index.
		return new int[] { R.drawable.icon_menu_notice,
				R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal,
				R.drawable.icon_menu_chmoney, R.drawable.icon_menu_exit };
	}

	// 查询余额
	void queryBalance() {
		// Shows message code 86, the same code onCreate shows while bank rows are missing.
		bankSpinnerB.getSelectedItemPosition();
		UiMessage.showCode(86);
		bankPwdBEdit.getText().toString();
		depositPwdBEdit.getText().toString();
	}

	// 校验转账金额，合法时清空密码输入
	void doTransfer() {
		// Spaces are removed before validation. The amount must pass StringUtil.isNumber. After
		// rounding to two decimals through the "#.## " format, it must not exceed 2147483647,
		// which is Integer.MAX_VALUE. Either failure shows the same invalid-amount message. On
		// success, both pairs of bank and deposit password fields are emptied and lose focus,
		// including the B fields that queryBalance reads.
		String amount = numberEdit.getText().toString().replaceAll(" ", "");
		DecimalFormat df = new DecimalFormat("#.## ");
		if (!StringUtil.isNumber(amount, true)) {
			DialogUtil.showMessage(this, "输入的金额不合法！");
		} else if (Double.parseDouble(df.format(Double.parseDouble(amount))) > 2.147483647E09) {
			DialogUtil.showMessage(this, "输入的金额不合法！");
		} else if (amount.equals("")) {
			DialogUtil.showMessage(this, "输入的金额不合法！");
		} else {
			UiMessage.showCode(86);
			bankPwdEdit.getText().toString();
			depositPwdEdit.getText().toString();
			numberEdit.getText().toString();
			bankPwdEdit.setText("");
			bankPwdBEdit.setText("");
			depositPwdEdit.setText("");
			depositPwdBEdit.setText("");
			bankPwdEdit.clearFocus();
			bankPwdBEdit.clearFocus();
			depositPwdEdit.clearFocus();
			depositPwdBEdit.clearFocus();
		}
	}

	/**
	 * Builds a fresh popup on each call, so onCreateOptionsMenu and onMenuOpened both rebuild it
	 * before use. The popup is focusable so the grid receives key events. The grid reuses the
	 * single menuAdapter field, and its key and item-click listeners receive this activity.
	 */
	final void initMenu() {
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new TransferMenuKeyListener(this));
		menuGrid.setOnItemClickListener(new TransferItemClickListener(this));
	}

	/**
	 * Must run after setContentView, because every lookup goes through the current layout.
	 * onCreate and onConfigurationChanged both call it right after inflating a layout.
	 */
	private void bindViews() {
		bankSpinner = (Spinner) findViewById(R.id.tradeBankAccount);
		bankSpinnerB = (Spinner) findViewById(R.id.tradeBankAccount_b);
		bankPwdEdit = (EditText) findViewById(R.id.tradeBankPwd);
		bankPwdBEdit = (EditText) findViewById(R.id.tradeBankPwd_b);
		depositPwdBEdit = (EditText) findViewById(R.id.tradeDepositPwd_b);
		depositPwdEdit = (EditText) findViewById(R.id.tradeDepositPwd);
		numberEdit = (EditText) findViewById(R.id.tradeNumber);
		checkPriceButton = (Button) findViewById(R.id.btn_checkprice);
		checkPriceEdit = (EditText) findViewById(R.id.edcheckprice);
		transferBackButton = (Button) findViewById(R.id.btn_transamountback);
		transferNextButton = (Button) findViewById(R.id.btn_transamountnext);
		// 价格区域按钮：宽屏显示正常尺寸，窄屏显示紧凑尺寸
		furToBankButton = (Button) findViewById(R.id.btn_mfur_bank);
		bankToFurButton = (Button) findViewById(R.id.btn_mbank_fur);
		furToBankSmallButton = (Button) findViewById(R.id.btn_mfur_bank_little);
		bankToFurSmallButton = (Button) findViewById(R.id.btn_mbank_fur_little);
		// Exactly one pair of transfer-direction buttons is shown. Screen widths of 320 or more
		// get the normal pair; narrower screens get the compact pair.
		if(ScreenMetrics.screenWidth >= 320){
			furToBankButton.setVisibility(View.VISIBLE);
			bankToFurButton.setVisibility(View.VISIBLE);
			furToBankSmallButton.setVisibility(View.GONE);
			bankToFurSmallButton.setVisibility(View.GONE);
		}else{
			furToBankButton.setVisibility(View.GONE);
			bankToFurButton.setVisibility(View.GONE);
			furToBankSmallButton.setVisibility(View.VISIBLE);
			bankToFurSmallButton.setVisibility(View.VISIBLE);
		}
		pageImage = (ImageView) findViewById(R.id.changepage01);
	}

	/**
	 * Depends on bindViews having set every field it attaches a listener to. Each listener is
	 * handed this activity.
	 */
	private void bindListeners() {
		bankSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		bankSpinnerB.setOnItemSelectedListener(new BankSpinnerListener(this));
		((Button) findViewById(R.id.btnbalance))
				.setOnClickListener(new BankInfoClickListener(this));
		transferNextButton
				.setOnClickListener(new AmountFormatClickListener(this));
		transferBackButton
				.setOnClickListener(new AmountHalveClickListener(this));
		checkPriceButton.setOnClickListener(new RefreshClickListener(this));
		BankPositionClickListener furToBankListener = new BankPositionClickListener(this);// 大小两组价格区域按钮共用这两个 listener
		BankSelectClickListener bankToFurListener = new BankSelectClickListener(this);
		furToBankButton.setOnClickListener(furToBankListener);
		bankToFurButton.setOnClickListener(bankToFurListener);
		furToBankSmallButton.setOnClickListener(furToBankListener);
		bankToFurSmallButton.setOnClickListener(bankToFurListener);
		((Button) findViewById(R.id.btnQuote06))
				.setOnClickListener(new TransferPopupClickListener(this));
		((Button) findViewById(R.id.btnQuote01))
				.setOnClickListener(new TransferOrderOpenListener(this));
		((Button) findViewById(R.id.btnQuote02))
				.setOnClickListener(new TransferListViewOneListener(this));
		((Button) findViewById(R.id.btnQuote03))
				.setOnClickListener(new TransferListViewTwoListener(this));
		((Button) findViewById(R.id.btnQuote04))
				.setOnClickListener(new TransferListViewFourListener(this));
		((Button) findViewById(R.id.btnQuote))
				.setOnClickListener(new TransferOpenClickListener(this));
		// Passing this makes the activity the gesture listener, so onTouchEvent leads to onFling.
		// The flipper reference is refreshed here because a new layout brings a new ViewFlipper.
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
	}

	/**
	 * Requires tradeSession.extraRows to be non-null; column 2 of each row is the label shown. Both
	 * spinners share one adapter, so they always list the same accounts in the same order. An
	 * empty array leaves the spinners empty but still sets dataLoaded.
	 */
	private void loadBankAccounts() {
		int count = JMarketView.instance.tradeSession.extraRows.length;
		String[] bankAccounts = new String[count];
		for (int i = 0; i < count; i++) {
			bankAccounts[i] = JMarketView.instance.tradeSession.extraRows[i][2];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < bankAccounts.length; i++) {
			String string = bankAccounts[i];
			adapter.add(string);
		}
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.bankSpinner.setAdapter(adapter);
		this.bankSpinnerB.setAdapter(adapter);
		this.bankSpinner.invalidate();
		this.bankSpinnerB.invalidate();
		dataLoaded = true;
	}

	/**
	 * idx is the position picked in the popup grid, indexed as in getTitles.
	 */
	protected final void handleMenuItem(int idx) {

		switch (idx) {
		case 0:
			// The dialog is built on the static instance, which onCreate sets.
			AlertDialog alertDialog = new AlertDialog.Builder(instance).setTitle("风险提示").setMessage(AppConfig.getRiskNotice()).create();
			alertDialog.setButton2("确定", new TransferDialogClickListener(JTradeTransferring.this));
			alertDialog.show();
			break;

		case 1:
			// startWithType finishes this activity before starting the next one, passing the
			// number as iCurType.
			startWithType(JTradeSetUp.class, 8);
			break;
		case 3:
			launchActivity(QueryTranTable.class);
			break;

		case 4:
			// The next screen is started first, and then the deal query is sent on the same
			// session.
			startWithType(ListViewTable.class, 3);
			tradeSession.queryDeals();
			break;

		case 5:
			startWithType(JTradeFunds.class, 5);
			tradeSession.queryLogin();
			break;
		case 6:
			// Exit tears down the trade session. Clearing extraRows means the next onCreate finds
			// no rows and shows code 86 again. The core session is then reset, the connection
			// dropped, the login flags cleared and this screen finished.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			com.brilaria.core.TradeSession.instance.resetState();
			tradeSession.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeSession.loggedIn = false;
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The single placeholder item lets the system offer a menu at all; the menu the user actually
	 * sees is the popup toggled in onMenuOpened.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();

		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAtLocation(
						(View) findViewById(R.id.ViewFlipper01), Gravity.BOTTOM | Gravity.LEFT,
						0, ScreenMetrics.topMargin);
			}
		}
		// Returning false keeps the system menu from opening, so only the popup appears.
		return false;
	}

	/**
	 * onFling calls this before it flips inTransferPage, so the image and title follow the flag's
	 * value from before the swipe.
	 */
	private void updateTitleForPage() {
		if (inTransferPage) {
			pageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.changepage01));
			setTitle("银期转账");
		} else {
			pageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.changepage02));
			setTitle("查询余额");
		}
	}

	private LayoutInflater inflater;
	private View menuView;

	/**
	 * Replaced on every initMenu call.
	 */
	PopupWindow menuPopup;

	private GridView menuGrid;

	/**
	 * Shared by every popup that initMenu builds, so notifyDataSetChanged on it refreshes the
	 * current grid.
	 */
	TransferringAdapter menuAdapter = new TransferringAdapter(this, this);

	/**
	 * The saved fields carry typed text and passwords across the layout rebuild in
	 * onConfigurationChanged. They are written just before setContentView and read back right
	 * after the new views are bound.
	 */
	private String savedCheckPrice;

	private String savedNumber;

	private String savedDepositPwd;

	private String savedDepositPwdB;

	private String savedBankPwd;

	private String savedBankPwdB;

	/**
	 * Set in onCreate; handleMenuItem uses it as the dialog's context.
	 */
	private static JTradeTransferring instance = null;

	/**
	 * Toggled on every fling. A freshly inflated ViewFlipper shows its first child, so
	 * onConfigurationChanged calls showNext once when this is true.
	 */
	private boolean inTransferPage = false;

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Rebuilds the screen for the new orientation without restarting the activity. The keyboard is
	 * hidden for each password field while its window token still belongs to the old views, and
	 * the spinner position and field texts are saved. The matching layout is then inflated and
	 * rebound, and accounts are reloaded when rows exist. Only after that are the saved values and
	 * spinner position put back.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		depositPwdEdit.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(depositPwdEdit.getWindowToken(), 0);
		depositPwdBEdit.clearFocus();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(depositPwdBEdit.getWindowToken(), 0);
		bankPwdEdit.clearFocus();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bankPwdEdit.getWindowToken(), 0);
		bankPwdBEdit.clearFocus();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bankPwdBEdit.getWindowToken(), 0);

		// 保存当前选中的银行和各输入框内容
		int bankPosition = bankSpinner.getSelectedItemPosition();
		savedCheckPrice = checkPriceEdit.getText().toString();
		savedNumber = numberEdit.getText().toString();
		savedDepositPwd = depositPwdEdit.getText().toString();
		savedDepositPwdB = depositPwdBEdit.getText().toString();
		savedBankPwd = bankPwdEdit.getText().toString();
		savedBankPwdB = bankPwdBEdit.getText().toString();

		// The layout choice reads the configuration after super has applied it. An orientation
		// other than portrait or landscape skips setContentView, so bindViews looks up the
		// existing views.
		super.onConfigurationChanged(newConfig);
		int nOrientation = this.getResources().getConfiguration().orientation;
		if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_transferring);
		} else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_transferring);
		}
		initScreenMetrics();
		tradeSession = JMarketView.instance.tradeSession;
		bindViews();
		bindListeners();

		if (JMarketView.instance.tradeSession.extraRows != null) {
			loadBankAccounts();
		}

		if (inTransferPage) {
			flipper.showNext();
		}

		// 把保存的值显示出来
		numberEdit.setText(savedNumber);
		depositPwdEdit.setText(savedDepositPwd);
		depositPwdBEdit.setText(savedDepositPwdB);
		bankPwdEdit.setText(savedBankPwd);
		bankPwdBEdit.setText(savedBankPwdB);
		checkPriceEdit.setText(savedCheckPrice);
		// Restoring the position must follow loadBankAccounts, because a spinner without items has
		// nothing to select.
		bankSpinner.setSelection(bankPosition);

	}

	/**
	 * Uses the same orientation-based layout choice as onConfigurationChanged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int nOrientation = this.getResources().getConfiguration().orientation;
		if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_transferring);
		} else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_transferring);
		}
		setTitle("银期转账");
		instance = this;
		AppConfig.lastPage = 18;
		dataLoaded = false;
		tradeSession = JMarketView.instance.tradeSession;
		bindViews();
		bindListeners();
		// When no rows exist yet, code 86 is shown and resultCount is set to 1. The spinners are
		// filled later, by the 34836 branch of handleCode or by a configuration change once rows
		// exist.
		if (JMarketView.instance.tradeSession.extraRows == null) {
			UiMessage.showCode(86);
			JMarketView.instance.tradeSession.resultCount = 1;
		} else {
			loadBankAccounts();
		}
	}

	/**
	 * The minimum horizontal travel, in MotionEvent.getX units, for a fling to switch pages.
	 */
	private static final int FLING_MIN_DISTANCE = 120;

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only horizontal travel counts; both velocity arguments are ignored. A swipe from x=300 to
	 * x=150 travels 150 to the left, which exceeds 120, so showNext runs with the left-push
	 * animations. A swipe from 150 to 300 runs showPrevious with the right-push animations. A
	 * 100-unit swipe returns false and changes nothing.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
			float arg3) {
		Log.i("golf", "fling…");
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {

			updateTitleForPage();
			flipper.setInAnimation(getApplicationContext(),
					R.anim.push_left_in);
			flipper.setOutAnimation(getApplicationContext(),
					R.anim.push_left_out);
			inTransferPage = !inTransferPage;
			flipper.showNext();
			return true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {

			updateTitleForPage();
			flipper.setInAnimation(getApplicationContext(),
					R.anim.push_right_in);
			flipper.setOutAnimation(getApplicationContext(),
					R.anim.push_right_out);
			inTransferPage = !inTransferPage;
			flipper.showPrevious();
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touches not consumed by child views reach this method and go to the gesture detector, which
	 * calls back onFling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public final void handleCode(int code) {
		switch (code) {
		// Bank rows have arrived: code 87 is shown and both spinners are filled. This branch
		// requires extraRows to be non-null.
		case 34836:
			UiMessage.showCode(87);
			loadBankAccounts();
			break;
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;
		case 34852:
			AppConfig.sessionValid = false;
			DialogUtil.showServerError(this, messageText);
			break;
		case 34849:
			// Performs the same session teardown as the exit menu item, minus the core reset, then
			// opens the login screen with type -98.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeSession.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeSession.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
			break;
		case 38:
			UiMessage.showCode(87);
			// 显示查询到的价格
			prices = JMarketView.instance.tradeSession.rowData;

			// rowData must hold the price at index 1. A null array leaves the field unchanged.
			if (prices != null) {
				checkPriceEdit.setText(prices[1]);
				checkPriceEdit.invalidate();
			}
			break;
		case 34848:
			DialogUtil.showKickOut(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the loading indicator. This activity is finished before the new one starts, and
	 * the number is stored under iCurType.
	 */
	@Override
	public final void startWithType(Class class1, int nType) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, class1);
		Bundle bundle = new Bundle();
		bundle.putInt("iCurType", nType);
		intent.putExtras(bundle);
		finish();
		startActivity(intent);
	}

	/**
	 * Unlike startWithType, the new activity is started before this one finishes.
	 */
	@Override
	public final void launchActivity(Class class1) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, class1);
		startActivity(intent);
		finish();
	}

	/**
	 * title, context and iType travel as extras. handleCode uses this method to return to login,
	 * with messageText as the context.
	 */
	@Override
	public final void startWithMessage(Class class1, String title,
			String context, int type) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, class1);
		startActivity(intent);
		finish();

	}

	/**
	 * Back always leaves for the order screen through launchActivity, which also finishes this
	 * one. Returning true skips the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retcode = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			launchActivity(JTradeOrder.class);
		} else {
			retcode = super.onKeyDown(keyCode, event);
		}
		return retcode;
	}

}
