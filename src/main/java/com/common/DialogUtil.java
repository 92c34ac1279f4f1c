/*
 * Shows modal message boxes: every method ends in show, which builds a new dialog titled with the
 * app name, sets the message and one confirm button, and displays it at once. Overloads without
 * text supply a fixed message for success, failure, relogin, network loss, kick-out, reconnecting,
 * duplicate login or expiry.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;

import com.view.android.jingwangantaixianhuo.R;

/**
 * One-button message dialogs titled with the app name.
 */
public final class DialogUtil {

	public static void show(Context context, String text) {
		// The button has no listener, so pressing it only dismisses the dialog; the context must
		// be able to host a window, such as an activity.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(text)
				.setPositiveButton("确定", null).create().show();
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showMessage(Context context) {
		show(context, "操作成功！");
	}

	public static void showMessageDialog(Context context, String text) {
		show(context, text);
	}

	/**
	 * Shows the same one-button box as the others, with no separate cancel choice.
	 */
	public static void showConfirm(Context context, String text) {
		show(context, text);
	}

	public static void showError(Context context, String text) {
		show(context, text);
	}

	public static void showError(Context context) {
		show(context, "操作失败，请稍后重试！");
	}

	public static void showServerError(Context context, String text) {
		show(context, text);
	}

	public static void showForceClose(Context context, String text) {
		show(context, text);
	}

	public static void showRelogin(Context context, String text) {
		show(context, text);
	}

	public static void showRelogin(Context context) {
		show(context, "身份不合法，请重新登录！");
	}

	public static void showConfirmDialog(Context context) {
		show(context, "请确认您的操作！");
	}

	public static void showNetworkError(Context context) {
		show(context, "网络连接失败，请检查网络设置！");
	}

	public static void showSendFailed(Context context) {
		show(context, "发送失败，请重试！");
	}

	public static void showKickOut(Context context) {
		show(context, "您已断开与服务器的连接，请重新登录！");
	}

	public static void showReconnect(Context context) {
		show(context, "与服务器的连接已断开，正在重新连接...");
	}

	public static void showDuplicateLogin(Context context) {
		show(context, "您的账号已在别处登录！");
	}

	public static void showExpired(Context context) {
		show(context, "您的账号已过期，请续费后使用！");
	}
}
