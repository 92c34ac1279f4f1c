/*
 * Button handler of the password dialog. It holds the three EditTexts it reads: the current
 * password, the new password and the repeated new password.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.EditText;

import com.zenretor.appview.UiMessage;

/**
 * "修改": checks the three fields, then asks the auth server to change the quote password. Its
 * answer comes back as code 4 ("密码修改成功" leads back to the login screen).
 */
final class PwdModifyListener implements View.OnClickListener {
	private JViewQuote view;
	private EditText currentPwd;
	private EditText newPwd;
	private EditText checkedPwd;

	PwdModifyListener(JViewQuote view, EditText currentPwd, EditText newPwd, EditText checkedPwd) {
		this.view = view;
		this.currentPwd = currentPwd;
		this.newPwd = newPwd;
		this.checkedPwd = checkedPwd;
	}

	@Override
	public final void onClick(View v) {
		// All values are trimmed, so outer spaces never reach the server and a field holding only
		// spaces counts as empty.
		String current = currentPwd.getText().toString().trim();
		String pwd = newPwd.getText().toString().trim();
		if (current.equals("") || pwd.equals("")) {
			UiMessage.show("密码不能为空！");
			return;
		}
		// The repeat is checked only after both required fields have passed the empty check.
		if (!pwd.equals(checkedPwd.getText().toString().trim())) {
			UiMessage.show("两次输入的新密码不一致！");
			return;
		}
		// The dialog closes and message 86 appears before changePassword is called on the auth
		// connection.
		view.pwdDialog.dismiss();
		UiMessage.show(86);
		view.quoteSession.authConnection.changePassword(current, pwd);
	}
}
