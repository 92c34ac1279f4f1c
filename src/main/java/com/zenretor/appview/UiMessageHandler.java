/*
 * Handler that runs ActivityInterface's UI work by msg.arg1. 0 shows messageText in a dialog, 86
 * and 87 show and hide the loading spinner, and 34841 hides the spinner and then queues or shows
 * messageText as an error. Any other code goes to handleCode.
 */
package com.zenretor.appview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.DialogUtil;

final class UiMessageHandler extends Handler {
	private ActivityInterface activity;

	UiMessageHandler(ActivityInterface activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		final int iType = msg.arg1;
		if (iType == 0)
			DialogUtil.showMessage(activity, activity.messageText);
		else if (iType == 86) {
			try {
				activity.showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (iType == 87)
			activity.hideLoading();
		else if (iType == 34841) {
			activity.hideLoading();
			String text = activity.messageText;
			// 背景程序不在前景時先存入互斥隊列
			boolean queued = !activity.isRemoteProcessForeground();
			if (queued) {
				Log.e("fool", "==存入对话框==");
				activity.pendingQueue.add(new PendingMessage(activity, iType, text));
			}
			// Text containing the fixed re-login phrase opens DialogUtil.showRelogin; any other
			// text opens showError.
			if (!queued)
				if (activity.messageText.contains("身份不合法，请重新登陆！"))
					DialogUtil.showRelogin(activity, activity.messageText);
				else
					DialogUtil.showError(activity, activity.messageText);
		} else
			activity.handleCode(msg.arg1);
	}
}
