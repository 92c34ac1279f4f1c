/*
 * Provides a base Activity whose subclasses run UI work through a UiMessageHandler. sendMessage,
 * sendEmptyMessage and showMessage store text in messageText or messageTitle, then post a Message
 * whose arg1 picks the action. Codes the handler does not handle itself fall to handleCode and
 * then showPrompt, which opens JQuoteMessageDialog. Prompts that arrive while the ":zscf" process
 * is not in the foreground wait in pendingQueue, and onResume starts a Timer-driven
 * MessageTaskRunner that sends them back through UiMessage one per second. onRestart and onStop
 * broadcast package-prefixed actions, and onRestart also turns the newest stored InfoRecord into a
 * prompt.
 */
package com.zenretor.appview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.common.AppConfig;
import com.common.LoadingHelper;
import com.brilaria.core.AppState;
import com.brilaria.core.QuoteGlobal;
import com.brilaria.plan.model.InfoRecord;
import com.brilaria.db.InfoDatabase;
import com.lorsaren.market.JQuoteMessageDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Base for screens whose UI work runs through one handler, keyed by msg.arg1. While the package's
 * ":zscf" process (the app's own, see the manifest) is not in the foreground, prompts are held in
 * pendingQueue; onResume replays them.
 */
public abstract class ActivityInterface extends Activity {
	/**
	 * Shared text slot that the handler reads when the message is handled, not when it is posted,
	 * so a second write before then replaces the first text; showPrompt(424) passes it as the
	 * dialog title.
	 */
	public String messageText = "";
	public String messageTitle = "";
	private ProgressBar progressBar = null;
	private boolean progressFlag = false;
	/**
	 * Built with the default Handler constructor during construction, so it is bound to the Looper
	 * of the constructing thread, which is the main thread for activities the system creates.
	 */
	private UiMessageHandler mHandler = new UiMessageHandler(this);
	private static Activity instance;
	/**
	 * Raw FIFO of PendingMessage entries, filled by isNotified and by the handler for code 34841,
	 * and emptied from the timer thread by MessageTaskRunner.
	 */
	public LinkedList pendingQueue;
	private MessageTaskRunner messageTask;
	/**
	 * Non-null only while a drain is scheduled; cancelTask sets it and messageTask back to null.
	 */
	private Timer taskTimer;
	
	
	
	/**
	 * Makes this instance UiMessage's target as soon as it is built; onRestart and onResume set it
	 * again, so the most recently resumed screen receives UiMessage traffic.
	 */
	public ActivityInterface() {
		UiMessage.activity = this;
		instance = this;
		pendingQueue = new LinkedList();
		
	}
	/** 互斥提示 **/
	public void handleCode(int what) {
		// Only 870 and 871 are mapped: 870 opens the 424 prompt and 871 the 2 prompt; any other
		// code is ignored.
		switch (what) {		
		case 870:
			showPrompt(424);
			break;
		case 871:
			showPrompt(2);
			break;
		}
	}

	/** 切換Activity **/
		public void launchActivity(Class<?> activityClass) {
			// 切換頁面
			Intent intent = new Intent();
			// finish() follows startActivity, so the current screen leaves the back stack instead
			// of staying under the new one.
			intent.setClass(this, activityClass);
			startActivity(intent);
			finish();
		}
		

		/** 推送提示 (2/424) 版**/
		public void startWithType(Class<?> activityClass, int iTag) {
			// Dismisses any LoadingHelper dialog first, then passes the prompt type as the "iType"
			// extra; unlike launchActivity, the current screen stays open.
			LoadingHelper.dismiss();
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("iType", iTag);
			intent.putExtras(mBundle);
			intent.setClass(this, activityClass);
			startActivity(intent);
		}

		/** 推送提示 (2/424) **/
		public void startWithMessage(Class<?> activityClass, String title,
				String content, int iTag) {
			LoadingHelper.dismiss();
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// The title goes under "title" and the content under "context"; showPrompt(424) passes
			// messageText as the title with empty content.
			mBundle.putString("title", title);
			mBundle.putString("context", content);
			mBundle.putInt("iType", iTag);
			intent.putExtras(mBundle);
			intent.setClass(this, activityClass);
			startActivity(intent);
		}

	/** 哪個flag取誰的text: 49 存標題, 其餘存內容 **/
	public final void sendMessage(String text, int type) {
		Message msg = new Message();
		msg.arg1 = type;
		// Type 49 only updates the title slot; every other type overwrites messageText, which
		// codes 0 and 34841 read later.
		if (type==49){
			messageTitle = text;
		}else messageText = text;
		mHandler.sendMessage(msg);
	}

	public void sendEmptyMessage(int type) {
		Message msg = new Message();
		msg.arg1 = type;
		mHandler.sendMessage(msg);
	}

	/**
	 * Reads statusBarHeight, navBarHeight, the margins and itemSize, so those must be set before
	 * this runs.
	 */
	public void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenMetrics.density = dm.density;
		ScreenMetrics.screenWidth = dm.widthPixels;
		ScreenMetrics.screenHeight = dm.heightPixels;
		
		// The raw screen height minus both system bars, without the top and bottom margins that
		// rowCount subtracts.
		ScreenMetrics.contentHeight = 
			(ScreenMetrics.screenHeight - ScreenMetrics.statusBarHeight 
			- ScreenMetrics.navBarHeight);
		
		// Each row takes itemSize plus half of it, so the default itemSize 20 gives a divisor of
		// 30; a 1920-pixel-high screen with a 60-pixel status bar and no nav bar gives
		// (1920-85-45-0-60)/30 = 1730/30 = 57 by integer division.
		ScreenMetrics.rowCount = (ScreenMetrics.screenHeight - ScreenMetrics.topMargin
			- ScreenMetrics.bottomMargin
			- ScreenMetrics.navBarHeight
			- ScreenMetrics.statusBarHeight) 
			/ ((ScreenMetrics.itemSize + (ScreenMetrics.itemSize / 2)));
		// the list cache lays a category's pages out one page of rows apart
		AppState.level = ScreenMetrics.rowCount;
		
		// Uses the longer screen side in place of the height, so a 1080x1920 screen gets the same
		// value as rowCount, and a 1920x1080 screen still starts from 1920.
		ScreenMetrics.columnCount = (((ScreenMetrics.screenHeight > ScreenMetrics.screenWidth ?
			ScreenMetrics.screenHeight : ScreenMetrics.screenWidth)
			- ScreenMetrics.topMargin
			- ScreenMetrics.bottomMargin
			- ScreenMetrics.navBarHeight 
			- ScreenMetrics.statusBarHeight)) 
			/ (ScreenMetrics.itemSize
			+ (ScreenMetrics.itemSize / 2));
	}	
	/** 依flag開啟提示對話框 **/
	public void showPrompt(int flag) {
		// Only flags 2 and 424 open a dialog: 2 sends just the type, and 424 sends messageText as
		// the title; other flags do nothing.
		switch (flag) {
		/** 警報線 **/
		case 2:
			System.out.println("===============開始預警提示====================");
			startWithType(JQuoteMessageDialog.class, flag);
			break;
		/** 業務說明 **/
		case 424:
			System.out.println("===============開始消息提示====================");
			startWithMessage(JQuoteMessageDialog.class, messageText, "", flag);
			break;
		}
	}

	/** 設定訊息並交由handler顯示 **/
	public final void showMessage(String messageText) {
		// arg1 0 makes the handler show messageText through DialogUtil.showMessage.
		this.messageText = messageText;
		Message msg = new Message();
		msg.arg1 = 0;
		mHandler.sendMessage(msg);
	}

   /** 顯示系統loading **/
	public void showLoading() {
		try {
			// The spinner is added to the window manager only when none exists; otherwise the call
			// returns at once if progressFlag says it is showing, or makes it visible again.
			if (progressBar == null) {
				progressBar = new ProgressBar(this, null,
						android.R.attr.progressBarStyle);
				WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// Not focusable and not touch modal, so touches and keys keep reaching the
				// activity underneath; the spinner sits at offsets 10,10.
				WindowManager.LayoutParams param = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						10,
						10,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.RGBA_8888);
				manager.addView(progressBar, param);
			} else {
				if (progressFlag)
					return;
				progressBar.setVisibility(View.VISIBLE);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressFlag = true;
	}
	/** 刷新頁面 **/
	public void updateView() {
	}

	/** 重置頁面 **/
	public void resetView() {
	}

	/** 關閉頁面 **/
	public void closeActivity() {
		finish();
	}

	public void hideLoading() {
		try {
			// There is nothing to remove unless a bar exists and is flagged showing; progressFlag
			// ends false on every path, so isProgressShowing then reports false.
			if (!progressFlag || progressBar == null) {
				progressFlag = false;
				return;
			}
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(progressBar);
			progressBar = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressFlag = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 回到前景
		Intent intent = new Intent(this.getPackageName() + ".action.RESUNE_FRONT");
		sendBroadcast(intent);
		
		// 清零計數器
		if (AppConfig.get().layoutMode.infoHint==0||AppConfig.get().layoutMode.warnHint==0) {
			// Sent only when at least one of the two hint settings is 0.
			Intent myIntent = new Intent(this.getPackageName()+ ".action.CLEAR_COUNT");
			myIntent.putExtra("iType", 2);
			sendBroadcast(myIntent);
		}
		UiMessage.activity = this;
		// A prompt is replayed only when stored records exist and QuoteGlobal.busy is false. The
		// latest record decides: infoType 2 opens prompt 424 if infoHint is 1, first resetting
		// messageCount from 1 to 0 and saving. Any other type opens prompt 2 if warnHint is 1.
		InfoDatabase helper = InfoDatabase.getInstance(this);
		List<InfoRecord> msgRecordList = helper.queryAll();
		if (msgRecordList.size()>0&&!QuoteGlobal.busy){
			InfoRecord info = (InfoRecord) helper.queryLatest().get(0);
			if (info.infoType==2){
				if (AppConfig.get().layoutMode.infoHint==1) {
					if (AppConfig.get().warningState.messageCount==1){
						AppConfig.get().warningState.messageCount=0;
						AppConfig.get().warningState.save();
					}
					showPrompt(424);
				}
			}else{
				// 行情預警
				if (AppConfig.get().layoutMode.warnHint==1) {
					showPrompt(2);
				}
			}				
		}

		// busy is cleared after the check, so a set flag suppresses the replay for only one
		// restart.
		QuoteGlobal.busy=(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		UiMessage.activity = this;
		/** 全域單例(目前無用) **/
		instance = this;
		/** 存啟動包名 **/
		if(AppConfig.appPackage.equals(""))
			AppConfig.appPackage = getApplicationInfo().packageName;
		/** 開啟互斥提示任務(每秒重複) **/
		if (pendingQueue.size()>0) {
			Log.e("fool", "==开启任务==");
			// Any earlier timer is cancelled first, so each activity has at most one runner; the
			// first entry goes out one second after resume, then one per second until the queue is
			// empty.
			cancelTask();
			taskTimer = new Timer();
			messageTask = new MessageTaskRunner(this);
			
			taskTimer.scheduleAtFixedRate(messageTask, 1000L, 1000L);
		}

	}
	/** 進入背景 **/ 
	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent(this.getPackageName() + ".action.INTO_BACK");
		sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Uses the current display density and truncates toward zero: 10 dp at density 2.0 gives 20
	 * px.
	 */
	public final int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/** 把提示放入互斥隊列中 **/
	public final boolean isNotified(int iTag) {
		// Returns true when the prompt was queued instead of shown. The entry has empty text, so
		// MessageTaskRunner later sends it as an empty message with iTag as the code.
		boolean flag = !isRemoteProcessForeground();
		
		if (flag){
			Log.e("fool", "==存入对话框==");
			pendingQueue.add(new PendingMessage(this, iTag, ""));
		}
		
		return flag;
	}

	/** 是否有等待的? **/
	public final boolean isProgressShowing() {
		return progressFlag;
	}
	
	/** 環境在執行中? **/
	public final boolean isRemoteProcessForeground() {
		// Looks for the package's ":zscf" process with IMPORTANCE_FOREGROUND; a null process list
		// or no match counts as not in the foreground.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessesList = am.getRunningAppProcesses();
		if (appProcessesList != null) {
			for (ActivityManager.RunningAppProcessInfo info : appProcessesList) {

				if (info.processName.equals(this.getPackageName() + ":zscf")
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;
	}
	
	/** 停掉任務 **/
	public final void cancelTask() {
		// Does nothing when no timer is scheduled, so repeated calls are harmless;
		// MessageTaskRunner calls it from the timer thread when the queue runs empty.
		if (taskTimer != null) {
			Log.e("fool", "==关闭任务==");
			taskTimer.cancel();
			taskTimer=null;
			messageTask=null;
		}
	}
}
