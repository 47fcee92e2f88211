/*
 * Started service that handles the download action. onStart reads the url, version and name
 * extras, then DownApk runs on a new thread. That thread creates the VersionApkNotification and
 * calls VersionDownApk.downfile for wifi/wifiwnys<ver>.apk. It passes the result code to
 * UpNotification, which installs or offers a retry. mHandler turns progress messages into
 * broadcasts of the "com.qixiao.receiver.ThreadAction" action with THREAD_INDEX 21.
 */
package com.norrono.updata;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class VersionUpdataService extends Service {
	/**
	 * Replaced by each DownApk call; it belongs to the most recent download thread.
	 */
	VersionApkNotification apkNotification;
	String url;
	Integer ver;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service unbindable; it works only through startService.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals("com.norrono.updata.VersionUpdataService.ACTION")) {
			url = intent.getStringExtra("apkurl");
			// A missing extra gives version 0; ver.toString() turns 13 into "13" for file names.
			ver = intent.getIntExtra("newver", 0);
			name = intent.getIntExtra("name", 0);
			apkurl = Environment.getExternalStorageDirectory() + "/xhzww/xhzww" + ver + ".apk";

			DownApk(url, ver.toString());
		}
	}

	private void shared() {
		// Writes wifi_app = 1 into the private "wifi" preferences; commit writes synchronously.
		SharedPreferences share = getSharedPreferences("wifi", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("wifi_app", 1);
		editor.commit();
	}

	public void DownApk(final String url, final String ver) {
		new Thread(new Runnable() {
			public void run() {
				apkNotification = new VersionApkNotification(VersionUpdataService.this, url, ver, name);
				VersionDownApk httpDownLoader = new VersionDownApk();
				// Result is 1 when the file already exists, 0 after a download, or -1 on failure.
				int result = httpDownLoader.downfile(url, "wifi/", "wifiwnys" + ver + ".apk", mHandler);
				apkNotification.UpNotification(result);
				// Sends "100" to receivers whatever the result.
				mHandler.sendMessage(mHandler.obtainMessage(1));
				Log.e("下载完成", "==" + result);
				if (ver.equals("12345")) {
					shared();
				}
			}
		}).start();
	}

	public String apkurl = null;
	public int name = 0;

	/**
	 * This Handler is created with the service instance on its main thread, so broadcasts are sent
	 * there although messages come from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent("com.qixiao.receiver.ThreadAction");
				intent.putExtra("THREAD_INDEX", 21);
				// Message 0 needs a non-null obj holding the progress value.
				intent.putExtra("index", msg.obj.toString());
				sendBroadcast(intent);
				break;
			case 1:
				Intent intent1 = new Intent("com.qixiao.receiver.ThreadAction");
				intent1.putExtra("THREAD_INDEX", 21);
				intent1.putExtra("index", "100");
				sendBroadcast(intent1);
				break;
			default:
				break;
			}
		};
	};

}
