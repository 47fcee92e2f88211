/*
 * Tests the version check and update download started from the My screen. A newer server version
 * shows VersionUpdataDialog, whose update button starts VersionUpdataService with ACTION and the
 * APK URL; an equal version only toasts 已是最新版本. The service is built by hand from the recorded
 * intent, downloads, and then opens the installer. On failure it posts notification 100, whose
 * content intent restarts the service with the same apkurl and newver extras.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.updata.VersionUpdataDialog;
import com.norrono.updata.VersionUpdataService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Version check from My, the update dialog, the download service and its notification. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends AppTest {

	/**
	 * Action carried by every start of the update service that these tests check, from the My
	 * screen, the dialog and the retry notification.
	 */
	private static final String ACTION = "com.norrono.updata.VersionUpdataService.ACTION";

	@Test
	public void newerVersionShowsDialogAndServiceDownloadsApkThenOpensInstaller() {
		Application app = RuntimeEnvironment.getApplication();
		UI_MyActivity my = Robolectric.buildActivity(UI_MyActivity.class).setup().get();

		// a partner-app row starts the same service for its URL
		my.findViewById(R.id.download_wn).performClick();
		Intent partner = shadowOf(my).getNextStartedService();
		assertEquals(ACTION, partner.getAction());
		assertEquals("http://down.example/wifiartifact_tui.apk", partner.getStringExtra("apkurl"));
		// The partner row must pass its own URL and a name extra of 1.
		assertEquals(1, partner.getIntExtra("name", 0));

		my.findViewById(R.id.my_version_check).performClick();
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdataDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The server's version is 2, as sameVersionSaysLatest shows by raising versionCode to 2,
		// and the title is expected to end in .2.
		assertEquals("发现新版本.2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.btn_updata).performClick();

		// The dialog's start is recorded on the application, not on my, so it is read from the
		// application's shadow.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ACTION, start.getAction());
		assertEquals("http://down.example/app.apk", start.getStringExtra("apkurl"));
		// Robolectric doesn't run started services, so the service is created from the recorded
		// intent and its start command called with startId 1.
		Robolectric.buildService(VersionUpdataService.class, start).create().startCommand(0, 1);

		// peekNextStartedActivity leaves the intent in place for the get below.
		Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The installer must point at a non-empty downloaded file named wifiwnys2.apk.
		assertTrue(apk.getName().equals("wifiwnys2.apk") && apk.length() > 0);
	}

	@Test
	public void sameVersionSaysLatest() {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the installed versionCode to the server's 2 makes the check report the current
		// version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		UI_MyActivity my = Robolectric.buildActivity(UI_MyActivity.class).setup().get();
		my.findViewById(R.id.my_version_check).performClick();
		Host.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof VersionUpdataDialog));
	}

	@Test
	public void failedDownloadNotificationRestartsTheServiceWithItsUrl() {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(ACTION).setPackage(app.getPackageName()).putExtra("apkurl", "nourl")
				.putExtra("newver", 3);
		// nourl is no usable URL, so the download is expected to fail and post notification 100.
		Robolectric.buildService(VersionUpdataService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.await(() -> shadowOf(nm).getNotification(100) != null
				&& "下载失败".equals(shadowOf(nm).getNotification(100).tickerText));
		Notification failed = shadowOf(nm).getNotification(100);
		// The PendingIntent's saved intent is the retry; it must repeat the action, package,
		// apkurl and newver of the failed start.
		Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
		assertEquals(ACTION, retry.getAction());
		assertEquals(app.getPackageName(), retry.getPackage());
		assertEquals("nourl", retry.getStringExtra("apkurl"));
		assertEquals(3, retry.getIntExtra("newver", 0));

		// a download the server doesn't have fails the same way and opens no installer
		start.putExtra("apkurl", "http://down.example/app.zip");
		Robolectric.buildService(VersionUpdataService.class, start).create().startCommand(0, 1);
		// settle is used instead of await because notification 100 already reads 下载失败 from the
		// first run; the new apkurl in its content intent shows the second failure replaced it.
		Host.settle();
		assertEquals("下载失败", shadowOf(nm).getNotification(100).tickerText);
		assertEquals("http://down.example/app.zip",
				shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent().getStringExtra("apkurl"));
		// Neither failed download may open an installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
