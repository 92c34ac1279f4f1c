/*
 * Shows a message screen whose title, text and dialog type come from the launching intent. Types 0
 * and 1 label the back button as a refusal. acceptDialog and refuseDialog act on the shared trade
 * session held by JMarketView.instance, save trade settings and then leave for another page.
 * handleCode reacts to UI codes by redrawing the message, showing network or session errors, or
 * sending the user to the login page.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.lorsaren.market.JMarketView;

public class JDialog extends ActivityInterface {

	private static JDialog instance = null;

	private TextView messageView = null;

	private String message = "";
	private String title = "";

	/**
	 * Read from the iType extra in onCreate. Values 0 and 1 select the branches in acceptDialog
	 * and refuseDialog; any other value makes both do nothing beyond the logout in refuseDialog.
	 */
	int dialogType = -1;

	CheckBox noMoreHintBox = null;

	/**
	 * Starts at 0 and is set to 1 by markNoMoreHint; accepting a type 0 dialog copies it into
	 * AppConfig.showRisk.
	 */
	int noMoreHintFlag = 0;

	static void markNoMoreHint(JDialog dialog) {
		dialog.noMoreHintFlag = 1;
	}

	/**
	 * 同意：按对话框类型进入登录或下单页面
	 */
	static void acceptDialog(JDialog dialog) {
		switch (dialog.dialogType) {
		case 0:
			AppConfig.showRisk = dialog.noMoreHintFlag;
			AppConfig.getInstance().tradeSettings.save();
			// accepted: the trade is prepared now (the quote of the contract to trade), as without the notice
			JMarketView.instance.marketData.requestStockCode(null);
			// When not logged in, the dialog closes and the market view opens the login page;
			// otherwise control reaches the order page below.
			if (!JMarketView.instance.tradeSession.loggedIn) {
				dialog.finish();
				JMarketView.instance.startWithMessage(JTradeLogin.class, "", "", 0);
				break;
			}
			dialog.finish();
			JMarketView.instance.startWithMessage(JTradeOrder.class, "", "", -1);
			break;
		// Type 1 saves settings and opens the order page through this dialog's own
		// startWithMessage, which also finishes the dialog.
		case 1:
			AppConfig.getInstance().tradeSettings.save();
			dialog.startWithMessage(JTradeOrder.class, "", "", -1);
			break;
		default:
			break;
		}
	}

	/**
	 * 拒绝：退出交易状态并回到行情页面
	 */
	static void refuseDialog(JDialog dialog) {
		// The logout happens before the type is checked, so even an unknown type leaves the
		// session logged out.
		JMarketView.instance.tradeSession.loggedIn = false;
		switch (dialog.dialogType) {
		case 0:
			// Refusing a type 0 notice resets showRisk to 0 whatever the checkbox says.
			AppConfig.showRisk = 0;
			AppConfig.getInstance().tradeSettings.save();
			dialog.launchActivity(JMarketView.class);
			break;
		case 1:
			// Type 1 also clears the session's extra rows and closed flag and resets the core
			// session state before saving and returning to the market page.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			com.brilaria.core.TradeSession.instance.resetState();
			AppConfig.getInstance().tradeSettings.save();
			dialog.launchActivity(JMarketView.class);
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleCode(int code) {
		switch (code) {
		case 38:
			messageView.setText(message);
			messageView.invalidate();
			break;

		case 34848:
			DialogUtil.showNetworkError(JDialog.this);
			break;

		// Type -100 makes the login page show messageText once it opens.
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;

		// Marks the session invalid but stays on this page and only shows the error.
		case 34852:
			AppConfig.sessionValid = false;
			DialogUtil.showError(JDialog.this, messageText);
			break;

		default:
			break;
		}
	}

	@Override
	public final void startWithMessage(Class newClass, String title, String message, int iType) {
		// The extras use the same keys that onCreate reads (title, context, iType). This page
		// finishes before the new one starts.
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(JDialog.this, newClass);
		JDialog.this.finish();
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);

		instance = this;

		AppConfig.lastPage = 15;

		// Every launch must carry extras; without them getExtras returns null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		message = bundle.getString("context");
		dialogType = bundle.getInt("iType");
		this.setTitle(title);

		messageView = (TextView) findViewById(R.id.t_newstext);

		noMoreHintBox = (CheckBox) findViewById(R.id.cbnomorehint);
		// Starts unchecked on each creation, matching the initial noMoreHintFlag of 0.
		noMoreHintBox.setChecked(false);

		messageView.setText(message);

		Button btnDialogOK = (Button) findViewById(R.id.btnDialogOK);
		btnDialogOK.setOnClickListener(new DialogCheckClickListener(JDialog.this));

		Button btnDialogBack = (Button) findViewById(R.id.btnDialogBack);
		if (dialogType == 0 || dialogType == 1) {
			btnDialogBack.setText("拒绝");
		}
		btnDialogBack.setOnClickListener(new DialogConfirmClickListener(JDialog.this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
