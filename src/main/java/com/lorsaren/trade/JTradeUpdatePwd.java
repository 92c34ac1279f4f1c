/*
 * Runs the trade password change screen. The user types the old password, a new one and its
 * confirmation. submitPassword checks them and passes the encoded old and new values to the shared
 * trade session's changePassword. handleCode reacts to session result codes by sending the user to
 * login, showing a server error or showing a kick-out dialog. Back returns to the order screen.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.common.Encoder;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

public class JTradeUpdatePwd extends ActivityInterface {

	private static JTradeUpdatePwd instance = null;

	EditText oldPwdEdit = null;

	EditText newPwdEdit = null;

	EditText confirmPwdEdit = null;

	private TradeSession tradeSession = null;

	// 校验输入后提交修改密码请求，提交成功返回 true
	boolean submitPassword() {
		// The checks run in order, and only the first failure is shown: empty old, empty new, a
		// space in the new password, empty confirmation, then mismatch. A new password "ab c" with
		// an empty confirmation fails on the space before the empty confirmation is noticed. Only
		// when every check passes is changePassword called and true returned.
		boolean submitted = false;
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		if (oldPwd.equals("")) {
			UiMessage.showText("原密码不能为空！");
		} else if (newPwd.equals("")) {
			UiMessage.showText("新密码不能为空！");
		} else if (newPwd.contains(" ")) {
			UiMessage.showText("您的新密码不正确！");
		} else if (confirmPwd.equals("")) {
			UiMessage.showText("确认密码不能为空！");
		} else if (!newPwdEdit.getText().toString()
				.equals(confirmPwdEdit.getText().toString())) {
			UiMessage.showText("新密码与确认密码不相等！");
		} else {
			// Both passwords go through Encoder.encode before being handed to the session; the
			// confirmation is not sent.
			JMarketView.instance.tradeSession.changePassword(
					Encoder.encode(oldPwd),
					Encoder.encode(newPwd));
			submitted = true;
		}
		return submitted;
	}

	/**
	 * Codes 34837 and 34849 both return to login. Code 34849 also drops the connection, clears the
	 * rows and login flags, and passes type -99 instead of -100.
	 */
	@Override
	public final void handleCode(int code) {
		switch (code) {
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;
		case 34852:
			AppConfig.sessionValid = false;
			DialogUtil.showServerError(this, messageText);
			break;
		case 34849:
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeSession.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeSession.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -99);
			break;
		case 34848:
			DialogUtil.showKickOut(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the same extras as the transfer screen's version, title, context and iType, then
	 * finishes this activity.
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
	 * The null check covers the case where the fields are not yet bound. Otherwise, the keyboard
	 * is hidden for each field before super handles the change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (oldPwdEdit != null) {
			oldPwdEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), 0);
			newPwdEdit.clearFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(newPwdEdit.getWindowToken(), 0);
			confirmPwdEdit.clearFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(confirmPwdEdit.getWindowToken(), 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The fields must be bound here before submitPassword or onConfigurationChanged use them. The
	 * back and save buttons get listeners that receive this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tradeupdatepwd);
		setTitle("密码设置");
		oldPwdEdit = (EditText) findViewById(R.id.trade_oldpwd);
		newPwdEdit = (EditText) findViewById(R.id.trade_newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.trade_truepwd);
		tradeSession = JMarketView.instance.tradeSession;
		((Button) findViewById(R.id.btnTradeSetUpBack))
				.setOnClickListener(new UpdatePwdOpenClickListener(this));
		((Button) findViewById(R.id.btnTradeSetUpSave))
				.setOnClickListener(new UpdatePwdClickListener(this));
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Back opens the order screen and finishes this one. Returning true skips the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retcode = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			launchActivity(JTradeOrder.class);
			finish();
		} else {
			retcode = super.onKeyDown(keyCode, event);
		}
		return retcode;
	}
}
