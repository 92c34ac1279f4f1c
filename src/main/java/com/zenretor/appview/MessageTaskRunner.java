/*
 * Timer task that sends one queued PendingMessage per run through UiMessage, as an empty message
 * when its text is empty. It cancels its timer once the queue is empty or any exception occurs.
 */
package com.zenretor.appview;

import android.util.Log;

import java.util.TimerTask;

/** 依序送出互斥隊列中的提示 任務**/
final class MessageTaskRunner extends TimerTask{
	private ActivityInterface activity;
	
	MessageTaskRunner(ActivityInterface activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		try {
			if (activity.pendingQueue.size()>0) {
				
				// remove() takes the oldest entry, so prompts replay in the order they were
				// queued.
				PendingMessage pm = (PendingMessage) activity.pendingQueue.remove();
				String text = pm.getText();
				
				if (text.equals("")){
					UiMessage.sendEmptyMessage(pm.getWhat());
				}else {
					UiMessage.sendMessage(text, pm.getWhat());
				}
			}else  activity.cancelTask();
			
		} catch (Exception e) {
			activity.cancelTask();
			Log.e("fool", "==任务出错==");
		}

	}	
}
