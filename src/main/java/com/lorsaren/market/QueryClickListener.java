/*
 * Search button of the code dialog. It registers the dialog with JViewQuote, keeps it open, stores
 * the typed text in the static JViewQuote.searchText, and asks quoteSession to select by that
 * code.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * "查询": looks the typed code up. The dialog stays open meanwhile (Dialog.mShowing is cleared,
 * so the button's own dismiss does nothing); code 881 from the session closes it once the search
 * has an answer.
 */
final class QueryClickListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	QueryClickListener(JViewQuote view) {
		this.view = view;
	}

	/**
	 * Shared with QueryCancelListener. The field is looked up on the direct superclass of the
	 * dialog's runtime class, and any reflection failure is only printed.
	 */
	static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is handed to JViewQuote first so that it can be found and closed when code
		// 881 arrives.
		JViewQuote.setSearchDialog(dialog);
		setShowing(dialog, false);
		JViewQuote.searchText = view.codeEdit.getText().toString();
		view.quoteSession.selectByCode(JViewQuote.searchText);
	}
}
