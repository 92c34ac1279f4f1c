/*
 * A static relay from any thread to whichever ActivityInterface is stored in activity. Every
 * overload ends in one of two instance calls, activity.sendEmptyMessage or activity.sendMessage,
 * so the many names differ only in their arguments. Nothing is queued: a call made while activity
 * is null throws NullPointerException, and a code sent between screens goes to whichever screen
 * last set the field.
 */
package com.zenretor.appview;

import android.widget.Toast;

/**
 * Posts codes and texts to the activity in front (the one that last claimed {@link #activity}).
 * A code alone goes to sendEmptyMessage; a text with a code goes to sendMessage; a text alone is
 * sent with code 0, which shows it in a message dialog.
 */
public final class UiMessage {
	/**
	 * Screens assign themselves here, and tests put a recording stub in its place before any code
	 * is posted.
	 */
	public static ActivityInterface activity;

	public static void sendEmptyMessage(int code) {
		activity.sendEmptyMessage(code);
	}

	public static void sendMessage(String text, int code) {
		activity.sendMessage(text, code);
	}

	/**
	 * From here down, every code-only name goes to sendEmptyMessage.
	 */
	public static void sendMessage(int code) {
		sendEmptyMessage(code);
	}

	public static void show(int code) {
		sendEmptyMessage(code);
	}

	public static void send(int code) {
		sendEmptyMessage(code);
	}

	public static void post(int code) {
		sendEmptyMessage(code);
	}

	public static void sendState(int code) {
		sendEmptyMessage(code);
	}

	public static void showCode(int code) {
		sendEmptyMessage(code);
	}

	public static void sendCode(int code) {
		sendEmptyMessage(code);
	}

	public static void handleCode(int code) {
		sendEmptyMessage(code);
	}

	/**
	 * From here down, every text-with-code name goes to sendMessage unchanged.
	 */
	public static void show(String text, int code) {
		sendMessage(text, code);
	}

	public static void send(String text, int code) {
		sendMessage(text, code);
	}

	public static void post(String text, int code) {
		sendMessage(text, code);
	}

	public static void postText(String text, int code) {
		sendMessage(text, code);
	}

	public static void sendText(String text, int code) {
		sendMessage(text, code);
	}

	public static void showText(String text, int code) {
		sendMessage(text, code);
	}

	/**
	 * The text-only names all pass code 0.
	 */
	public static void show(String text) {
		sendMessage(text, 0);
	}

	public static void send(String text) {
		sendMessage(text, 0);
	}

	public static void showText(String text) {
		sendMessage(text, 0);
	}

	public static void showMessage(String text) {
		sendMessage(text, 0);
	}

	public static void showPrompt(String text) {
		sendMessage(text, 0);
	}

	/** A short Toast on the front activity. */
	public static void toast(final String text) {
		// Read once into a local so the Runnable shows on the activity that was current at the
		// call, even if the field changes before it runs.
		final ActivityInterface target = activity;
		// A Toast must be made on the UI thread, so the call is posted there and toast returns
		// without waiting.
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(target, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
