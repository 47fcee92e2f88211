/*
 * Shows one status-bar notification with id 100 and a custom RemoteViews layout for an APK
 * download. A constructor posts a "download started" notice, and tapping it opens UI_MainActivity.
 * upData rewrites the progress text and bar in place. UpNotification then replaces the notice with
 * the download result. On success it briefly posts "download complete", cancels it and opens the
 * package installer. On -1 it posts a failure notice whose tap restarts the download service with
 * the same url and version. Every notify and cancel uses id 100, so each new notification replaces
 * the one shown before.
 */
package com.norrono.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_MainActivity;

import java.io.File;

public class VersionApkNotification {
	/**
	 * The notification currently shown; upData edits its contentView, so a constructor must run
	 * before upData.
	 */
	private Notification mNotification;
	private View view;
	private NotificationManager notificationManager;
	private Context context;
	private String url;
	/**
	 * The version is used twice: as text in the installer file name, and parsed to an int for the
	 * retry intent, where a non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	private String ver;

	@SuppressWarnings("deprecation")
	public VersionApkNotification(Context context, String url, String ver) {
		this.context = context;
		this.ver = ver;
		this.url = url;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setClass(context, UI_MainActivity.class);
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);

		mNotification = new Notification(R.drawable.xhzwwlogo, "星火作文开始下载了",
				System.currentTimeMillis());
		// 自定义布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.layout_notification);
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentItent;

		notificationManager.notify(100, mNotification);
	}

	/** 创建对象 */
	@SuppressWarnings("deprecation")
	public VersionApkNotification(Context context, String url, String ver,
			int iFlag) {
		this.context = context;
		this.ver = ver;
		this.url = url;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setClass(context, UI_MainActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);
		String s = "";
		// iFlag picks only the ticker text; a value outside 0–3 leaves it empty.
		switch (iFlag) {
		case 0:
			s = "星火作文开始下载了";
			break;
		case 1:
			s = "万能WiFi开始下载了";
			break;
		case 2:
			s = "超速wifi开始下载了";
			break;
		case 3:
			s = "wifi密码查看器开始下载了";
			break;
		default:
			break;
		}
		mNotification = new Notification(R.drawable.xhzwwlogo, s,
				System.currentTimeMillis());
		// 自定义布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.layout_notification);
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentItent;

		notificationManager.notify(100, mNotification);
	}

	@SuppressWarnings("deprecation")
	public void UpNotification(int info) {
		// -1 is the failure code from VersionDownApk.downfile; 0 (fresh download) and 1 (file
		// already present) both take the install branch.
		if (info != -1) {
			Intent intent = new Intent();
			PendingIntent contentItent = PendingIntent.getService(context, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);
			mNotification = new Notification(R.drawable.xhzwwlogo, "下载完成了",
					System.currentTimeMillis());
			// 自定义布局
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.layout_notification);
			mNotification.contentView = contentView;
			mNotification.contentIntent = contentItent;
			notificationManager.notify(100, mNotification);

			// Cancels the "download complete" notice just posted, so it shows only briefly before
			// the installer opens.
			this.cancel();

			// Builds the path from the same directory and name that VersionUpdataService passes to
			// downfile; for example, ver "13" gives <external storage>/wifi/wifiwnys13.apk.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止Service调用Activity时没有新任务栈
			i.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/wifi/wifiwnys" + ver + ".apk")),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		} else {
			// The extras match what VersionUpdataService.onStart reads. FLAG_UPDATE_CURRENT puts
			// the latest url and version into any matching PendingIntent that already exists.
			Intent i = new Intent(
					"com.norrono.updata.VersionUpdataService.ACTION");
			i.setPackage(context.getPackageName());
			i.putExtra("apkurl", url);
			i.putExtra("newver", Integer.valueOf(ver));
			PendingIntent contentItent = PendingIntent.getService(context, 0,
					i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification = new Notification(R.drawable.xhzwwlogo, "下载失败",
					System.currentTimeMillis());
			// 自定义布局
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.layout_notification);
			mNotification.contentView = contentView;
			mNotification.contentIntent = contentItent;
			notificationManager.notify(100, mNotification);
		}
	}

	/**
	 * 更新进度
	 * */
	public void upData(int index) {
		// Example: index 42 sets the text to "已下载：42%" and the bar to 42 of a maximum of 100.
		RemoteViews contentView = mNotification.contentView;
		contentView.setTextViewText(R.id.noc_text, "已下载：" + index + "%");
		contentView.setProgressBar(R.id.progressBar1, 100, index, false);
		notificationManager.notify(100, mNotification);
	}

	/** 关闭显示 */
	public void cancel() {
		notificationManager.cancel(100);
	}
}
