/*
 * Trade login page. It picks a portrait or landscape layout and fills the account field and a
 * server spinner built from the market data's cached product names. It also drops any existing
 * session connection, so login starts logged out. The iType extra selects a message to send on
 * entry, and handleCode updates the status line and buttons as UI codes arrive. Code 34821 saves
 * the account and moves to the order page. onConfigurationChanged rebuilds the layout for the new
 * orientation while keeping what the user entered.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.brilaria.plan.model.ProductInfo;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

public class JTradeLogin extends ActivityInterface {

	private static JTradeLogin instance = null;

	Spinner serverSpinner = null;
	EditText accountInput = null;
	/**
	 * Holds the typed account and password across the layout rebuild in onConfigurationChanged.
	 */
	private String savedAccount = null;
	EditText passwordInput = null;
	private String savedPassword = null;
	CheckBox autoSaveBox = null;
	/**
	 * From the iType extra; -100 and -99 each trigger an entry message in onCreate.
	 */
	private int pageType = -1;
	TextView statusText = null;
	Button loginButton;
	Button backButton;
	/**
	 * Lets code 34837 show its error and reset the buttons only the first time for each page
	 * instance; later 34837 codes are ignored.
	 */
	private boolean networkPromptPending = true;

	/**
	 * Cleared at the start of every handleCode call. When it is true during a rotation, the
	 * rebuilt page shows the back button instead of login.
	 */
	boolean loginFailed = false;

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Each field loses focus, and the keyboard is hidden through that field's window token.
		accountInput.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);

		passwordInput.clearFocus();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	}
	
	private void bindViews(){
		// Must run after each setContentView, so that the fields refer to the views of the newly
		// inflated layout.
		accountInput = (EditText) findViewById(R.id.loginName);
		passwordInput = (EditText) findViewById(R.id.loginPwd);
		loginButton = (Button) findViewById(R.id.btnLogin);
		backButton = (Button) findViewById(R.id.btnBack);
		statusText = (TextView) findViewById(R.id.tvlogintrade);
		serverSpinner = (Spinner) findViewById(R.id.loginSpinnerServer);
	}

	private void initLoginView() {
		autoSaveBox = (CheckBox) findViewById(R.id.cb_autosave);
		AppConfig.getInstance().tradeAccountStore.loadTradeAccount();

		// A saveTrade of 0 checks the auto-save box and keeps the stored login id. Any other value
		// blanks the id, so the account field shows empty.
		if (AppConfig.getInstance().tradeSettings.saveTrade == 0) {
			autoSaveBox.setChecked(true);
		} else {
			AppConfig.getInstance().tradeAccountStore.tradeLoginId = "";
		}

		// One spinner entry per cached product name. With null or no products, a single empty
		// entry keeps the spinner non-empty.
		ProductInfo[] products = JMarketView.instance.marketData.cachedTables;
		String[] productInfoStrings;
		if (products != null && products.length > 0) {
			productInfoStrings = new String[products.length];
			for (int i = 0; i < productInfoStrings.length; i++) {
				productInfoStrings[i] = products[i].name;
			}
		} else {
			productInfoStrings = new String[] { "" };
		}

		accountInput.setText(AppConfig.getInstance().tradeAccountStore.tradeLoginId);
		// The password is always cleared here; onConfigurationChanged restores a typed one
		// afterwards.
		passwordInput.setText("");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < productInfoStrings.length; i++) {
			adapter.add(productInfoStrings[i]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(adapter);
		// Clamps the saved server index to the last entry. For example, conTrade 4 with 3 names
		// becomes 2, and with the single empty entry it becomes 0.
		if (AppConfig.getInstance().tradeSettings.conTrade > productInfoStrings.length - 1) {
			AppConfig.getInstance().tradeSettings.conTrade = productInfoStrings.length - 1;
		}
		serverSpinner.setSelection(AppConfig.getInstance().tradeSettings.conTrade);
		// The listener gets the same products array the names came from, so when products exist,
		// spinner position i names products[i].
		loginButton.setOnClickListener(new LoginClickListener(this, products));
		backButton.setOnClickListener(new CancelLoginClickListener(this));
	}

	@Override
	public final void handleCode(int code) {
		loginFailed = false;
		switch (code) {
		case 34821:
			// Code 34821 saves the account, then opens the order page, which finishes this one.
			AppConfig.getInstance().tradeAccountStore.saveTradeAccount();
			startWithMessage(JTradeOrder.class, "", "", -1);
			break;

		case 34837:
			if (networkPromptPending) {
				networkPromptPending = false;
				AppConfig.sessionValid = false;
				// Status asks the user to set up the network, and the login button comes back in
				// place of back.
				DialogUtil.showError(JTradeLogin.this, messageText);
				statusText.setText("请设置网络");
				backButton.setVisibility(View.GONE);
				loginButton.setVisibility(View.VISIBLE);
			}
			break;

		case 34840:
			// Code 34840 shows the message both as a dialog and in the status line, and restores
			// the login button.
			DialogUtil.showError(JTradeLogin.this, messageText);
			statusText.setText(messageText);
			backButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			break;

		case 34838:
			// Codes 34838 and 34839 only update the status line.
			statusText.setText(messageText);
			break;

		case 34839:
			statusText.setText(messageText);
			break;

		default:
			break;
		}
	}

	@Override
	public final void launchActivity(Class clazz) {
		// Unlike startWithMessage, the extras are fixed: title and context "1" and type -1000. The
		// target starts before this page finishes.
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", "1");
		bundle.putString("context", "1");
		bundle.putInt("iType", -1000);
		intent.putExtras(bundle);
		intent.setClass(JTradeLogin.this, clazz);
		startActivity(intent);
		JTradeLogin.this.finish();
	}

	@Override
	public final void startWithMessage(Class newClass, String title, String message, int iType) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(JTradeLogin.this, newClass);
		startActivity(intent);
		JTradeLogin.this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		hideKeyboard();
		// Everything on screen is captured before setContentView, because bindViews and
		// initLoginView replace the views and reset the account and password.
		String status = statusText.getText().toString();
		savedAccount = accountInput.getText().toString();
		savedPassword = passwordInput.getText().toString();
		boolean checked = autoSaveBox.isChecked();
		int serverIndex = serverSpinner.getSelectedItemPosition();
		int orientation = getResources().getConfiguration().orientation;
		// For an orientation other than portrait or landscape, the old layout stays and the
		// captured values are written back unchanged.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_tradelogin);
			bindViews();
			initLoginView();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_tradelogin);
			bindViews();
			initLoginView();
		}
		accountInput.setText(savedAccount);
		passwordInput.setText(savedPassword);
		autoSaveBox.setChecked(checked);
		serverSpinner.setSelection(serverIndex);
		statusText.setText(status);
		// Reapplied because the freshly inflated views do not carry the earlier button visibility.
		if (loginFailed) {
			backButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_tradelogin);
			bindViews();
			initLoginView();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_tradelogin);
			bindViews();
			initLoginView();
		}
		// Read after the view setup. The launcher must supply extras, as startWithMessage and
		// launchActivity do, or getExtras returns null and this throws.
		Bundle bundle = this.getIntent().getExtras();
		// messageText is the inherited field that handleCode also shows in dialogs and the status
		// line.
		messageText = bundle.getString("context");
		pageType = bundle.getInt("iType");

		AppConfig.lastPage = 9;

		AppConfig.loginPageOpen = true;

		instance = this;

		// -100 forwards the received text and -99 a fixed password-changed notice; both are sent
		// with UI code 34841.
		if (pageType == -100) {
			UiMessage.send(messageText, 34841);
		}

		if (pageType == -99) {
			UiMessage.send("密码修改成功，请重新登录。", 34841);
		}
		// Closes any connection left from an earlier session, then marks the session logged out
		// with its flags reset, so each visit here starts logged out.
		if (JMarketView.instance.tradeSession.connection != null) {
			JMarketView.instance.tradeSession.connection.disconnect();
		}

		JMarketView.instance.tradeSession.loggedIn = false;
		JMarketView.instance.tradeSession.resetFlags();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets lastPage to 0, finishes without opening another page and resets the core
		// session state; the key is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AppConfig.lastPage = 0;
			this.onDestroy();
			finish();
			com.brilaria.core.TradeSession.instance.resetState();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view handles hide the keyboard before normal handling continues.
		hideKeyboard();
		return super.onTouchEvent(event);
	}
}
