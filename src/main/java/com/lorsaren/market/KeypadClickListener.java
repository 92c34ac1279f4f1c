/*
 * One listener serves every key of the code dialog. It reads the current code from
 * JViewQuote.codeEdit, then edits that text, the dialog, or which key pads are visible, chosen by
 * the clicked view's id. After every key it puts the caret at the end.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.Button;

import com.view.android.jingwangantaixianhuo.R;

/**
 * The code dialog's keypad: keys with text add it to the code, the delete keys remove the last
 * character, the cancel keys close the dialog, 字母/123 swap the letter and digit pads, and the
 * four exchange keys fill the product row (3000 上海, 3001 大连, 3002 郑州, 3003 中金).
 */
final class KeypadClickListener implements View.OnClickListener {
	private JViewQuote view;

	KeypadClickListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		String code = view.codeEdit.getText().toString();
		switch (v.getId()) {
		case R.id.Btndel:
		case R.id.deleteBtn:
			// Deleting from an empty code does nothing.
			if (code.length() > 0)
				view.codeEdit.setText(code.substring(0, code.length() - 1));
			break;
		case R.id.Btncancel:
		case R.id.cancelBtn:
			view.codeDialog.dismiss();
			break;
		case R.id.Btnzimu:
			view.keypadTable1.setVisibility(View.GONE);
			view.keypadTable2.setVisibility(View.VISIBLE);
			view.keypadTable3.setVisibility(View.VISIBLE);
			break;
		case R.id.numberBtn:
			view.keypadTable1.setVisibility(View.VISIBLE);
			view.keypadTable2.setVisibility(View.GONE);
			view.keypadTable3.setVisibility(View.GONE);
			break;
		case R.id.Btnsh:
			// Each exchange key rebuilds the product buttons for its block id; whether local block
			// data is used comes from the view's own flag.
			view.buildBlockButtons(3000, view.useLocalBlocks);
			break;
		case R.id.Btndl:
			view.buildBlockButtons(3001, view.useLocalBlocks);
			break;
		case R.id.Btnzz:
			view.buildBlockButtons(3002, view.useLocalBlocks);
			break;
		case R.id.Btnzj:
			view.buildBlockButtons(3003, view.useLocalBlocks);
			break;
		default:
			// Any id not listed above is taken to be a Button whose label is appended, so every
			// other view wired to this listener must be a Button.
			view.codeEdit.setText(code + ((Button) v).getText());
			break;
		}
		// Runs for every key, so the caret sits after the last character even after setText
		// replaced the whole text.
		view.codeEdit.setSelection(view.codeEdit.getText().length());
	}
}
