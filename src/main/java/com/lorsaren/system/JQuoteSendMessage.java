/*
 * Form with a number and a message text. Send checks both, hands them to the default SmsManager
 * with broadcast PendingIntents for the sent and delivered results, then closes. Empty input shows
 * a toast and keeps the form open; back closes at once.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 短信开户: sends the typed text to the typed number. JMain's receivers report the
 * ACTION_SMS_SEND and ACTION_SMS_DELIVERY results.
 */
public class JQuoteSendMessage extends Activity implements View.OnClickListener {
	private EditText etNumber;
	private EditText etContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sendmessage);
		etNumber = (EditText) findViewById(R.id.et_smsnumber);
		etContent = (EditText) findViewById(R.id.et_smscontent);
		findViewById(R.id.btn_smssend).setOnClickListener(this);
		findViewById(R.id.btn_smsback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_smssend) {
			// Only the number is trimmed, so a message made only of spaces still counts as
			// non-empty.
			String number = etNumber.getText().toString().trim();
			String content = etContent.getText().toString();
			if (number.equals("") || content.equals("")) {
				Toast.makeText(this, "号码和内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// These action strings must match the ones the result receivers listen for, or the
			// reports are not received.
			PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent("ACTION_SMS_SEND"), 0);
			PendingIntent delivered = PendingIntent.getBroadcast(this, 0, new Intent("ACTION_SMS_DELIVERY"), 0);
			SmsManager.getDefault().sendTextMessage(number, null, content, sent, delivered);
		}
		finish();
	}
}
