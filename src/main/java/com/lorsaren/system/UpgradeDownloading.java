/*
 * onCreate takes the file name from the text after the last '/' of the url and starts a background
 * thread on this activity's run(). run() streams the body into that file in 4 KB chunks, posting
 * each step to the UI thread, then installs on success or shows a failure message. The cancel
 * button sets the volatile cancelled flag, which the loop checks before each read, and closes the
 * screen.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file named by the extra "url" to the external files directory, shows the
 * progress, then hands the file to the package installer.
 */
public class UpgradeDownloading extends Activity implements View.OnClickListener, Runnable {
	private String url;
	private File file;
	private ProgressBar progressBar;
	private TextView tvUpgrade;
	private volatile boolean cancelled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_upgrade);
		progressBar = (ProgressBar) findViewById(R.id.pb_upgrade);
		tvUpgrade = (TextView) findViewById(R.id.tv_upgrade);
		findViewById(R.id.btn_upgradecancel).setOnClickListener(this);
		url = getIntent().getStringExtra("url");
		// E.g. a url ending in /b/new.apk gives new.apk in the app's external files directory.
		file = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
		tvUpgrade.setText("正在下载：" + url);
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength returns -1 when the server sends no length; showProgress then uses
			// the bytes read so far as the maximum.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int done = 0;
			int n;
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				showProgress(done, total);
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancelled download keeps the part already written and is not installed.
			if (!cancelled)
				runOnUiThread(new Runnable() {
					public void run() {
						install();
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					tvUpgrade.setText("下载失败，请稍后再试！");
				}
			});
		}
	}

	private void showProgress(final int done, final int total) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Without a known total the bar stays full, e.g. 8192 of 8192, and the text shows
				// 8K alone instead of 8K / total.
				progressBar.setMax(total > 0 ? total : done);
				progressBar.setProgress(done);
				tvUpgrade.setText("已下载：" + done / 1024 + "K" + (total > 0 ? " / " + total / 1024 + "K" : ""));
			}
		});
	}

	private void install() {
		tvUpgrade.setText("下载完成");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		cancelled = true;
		finish();
	}
}
