/*
 * OK button of the expiry reminder dialog. It always dismisses the dialog, and writes
 * reminderPrefs only when the box is ticked.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.CheckBox;

import com.common.AppConfig;

import java.util.Calendar;

/**
 * Closes the expiry reminder. With "no more reminders" checked it stays away for the rest of the
 * day (showReminderIfNeeded compares the stored day of month).
 */
final class ReminderOkListener implements View.OnClickListener {
	private JMarketView view;
	private CheckBox noMore;

	ReminderOkListener(JMarketView view, CheckBox noMore) {
		this.view = view;
		this.noMore = noMore;
	}

	@Override
	public final void onClick(View v) {
		view.reminderDialog.dismiss();
		if (noMore.isChecked()) {
			AppConfig.getInstance().reminderPrefs.noMoreRemindToday = 1;
			// The stored value is a Calendar day of month, from 1 to 31.
			AppConfig.getInstance().reminderPrefs.reminderDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// Both fields are set before saveReminder is called, so they are saved together.
			AppConfig.getInstance().reminderPrefs.saveReminder();
		}
	}
}
