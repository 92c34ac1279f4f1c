/*
 * A broadcast receiver, built around a JMain, that reads the broadcast result code for two plain
 * action names, ACTION_SMS_SEND and ACTION_SMS_DELIVERY, and shows a long toast on the activity's
 * base context. A success code gives one text and the error codes give a failure text.
 */
package com.zenretor.appview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a toast for the result of sending an SMS and for its delivery report.
 */
public class SMSReceiver
  extends BroadcastReceiver
{
  /**
   * Held for its base context; the context passed to onReceive is never used.
   */
  private JMain activity = null;
  
  /**
   * constructor
   * @param activity activity
   */
  public SMSReceiver(JMain activity)
  {
    super();
    this.activity = activity;
  }
  
  /**
   * receiving broadcast of SMS send and delivery results
   * @param context context
   * @param intent intent
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Only these two action strings are handled; they carry no package prefix, and any other
    // action shows nothing.
    String action = intent.getAction();
    // The code set by the sender of the broadcast's PendingIntent, read before the branches so
    // both share it.
    int resultCode = getResultCode();
    if (action.equals("ACTION_SMS_SEND")) {
      switch (resultCode)
      {
      // -1 is Activity.RESULT_OK, and 1 to 4 are the SmsManager error codes. Any other code shows
      // nothing.
      case -1: 
        Toast.makeText(this.activity.getBaseContext(), "信息发送成功", Toast.LENGTH_LONG).show();
        
        break;
      case 1: 
      case 2: 
      case 3: 
      case 4: 
        Toast.makeText(this.activity.getBaseContext(), "信息发送失败", Toast.LENGTH_LONG).show();
        
        break;
      }
      
    } else if (action.equals("ACTION_SMS_DELIVERY")) {
      switch (resultCode)
      {
      case -1: 
        Toast.makeText(this.activity.getBaseContext(), "对方已接收", Toast.LENGTH_LONG).show();
        
        break;
      // Codes 1 to 3 fall through to 4 and share its toast.
      case 1: 
      case 2: 
      case 3: 
        
      case 4: 
        Toast.makeText(this.activity.getBaseContext(), "短信发送失败", Toast.LENGTH_LONG).show();
      }
    }
  }
}
