/*
 * Checks the settings screen reached from the feedback screen and from the main screen: night mode
 * with its session flag, overlay and icon, cache clearing, version and about, the personal row,
 * and the RESULT_OK the back button returns. Night mode is measured through overlays, which counts
 * the views Robolectric's window manager holds for one activity. Each caller must redo its own
 * overlay once the result comes back, so callers are checked after receiveResult. dayMode resets
 * the session flag after each test, because Base_Session.getInstance() is shared between tests.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Settings (night mode, cache, version info, about, personal) and the caller's round-trip. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	@After
	public void dayMode() {
		Base_Session.getInstance().setmNightMode(false);
	}

	/** The plain TextView overlays Base_UI.NightMode() has added through the WindowManager for screen a. */
	private static long overlays(Activity a) {
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) a
				.getSystemService(Context.WINDOW_SERVICE));
		// Only views of exactly class TextView count, not subclasses, and only those whose context
		// is a, so other screens' overlays are left out.
		return wm.getViews().stream().filter(v -> v.getClass() == TextView.class && v.getContext() == a).count();
	}

	@Test
	public void settingsFromFeedbackTogglesNightClearsCacheShowsVersionAboutAndReturns() throws Exception {
		UI_YJFKActivity yjfk = Robolectric.buildActivity(UI_YJFKActivity.class).setup().get();
		yjfk.findViewById(R.id.settings_yjfk).performClick();
		Intent toSettings = shadowOf(yjfk).getNextStartedActivity();
		UI_SettingsActivity settings = Robolectric.buildActivity(UI_SettingsActivity.class, toSettings)
				.setup().get();

		// night mode on: session flag, overlay, icon; off again removes the overlay
		View night = settings.findViewById(R.id.settings_nightmode_2);
		night.performClick();
		assertTrue(Base_Session.getInstance().isNightMode());
		assertEquals(1, overlays(settings));
		assertEquals(R.drawable.nightmode_turnon, shadowOf(((android.widget.ImageView) night).getDrawable())
				.getCreatedFromResId());
		night.performClick();
		assertFalse(Base_Session.getInstance().isNightMode());
		assertEquals(0, overlays(settings));
		// The third tap leaves night mode on, so the feedback screen finds it on when settings
		// returns.
		night.performClick();

		// clear cache
		File cached = new File(settings.getCacheDir(), "page.txt");
		// createNewFile must return true, so the file is new and its removal shows the clear
		// worked.
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.settings_clearcache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clear_btn_OK).performClick();
		assertFalse(cached.exists());
		// After clearing, the cache size label must read 0M.
		assertEquals("0M", ((TextView) settings.findViewById(R.id.settings_clearcache_3)).getText().toString());

		// version info shows the manifest's versionName
		settings.findViewById(R.id.settings_versioninfo).performClick();
		Dialog version = ShadowDialog.getLatestDialog();
		assertEquals("当前版本 V1.0", ((TextView) version.findViewById(R.id.versionname)).getText().toString());
		// The OK button must dismiss the version dialog.
		version.findViewById(R.id.versioninfo_btn_OK).performClick();
		assertFalse(version.isShowing());

		// personal row and about
		settings.findViewById(R.id.settings_refer).performClick();
		assertEquals(UI_PersonalActivity.class.getName(), shadowOf(settings).getNextStartedActivity()
				.getComponent().getClassName());
		settings.findViewById(R.id.settings_about).performClick();
		Intent toAbout = shadowOf(settings).getNextStartedActivity();
		UI_AboutActivity about = Robolectric.buildActivity(UI_AboutActivity.class, toAbout).setup().get();
		TextView tel = about.findViewById(R.id.about_tel);
		// The about text fills in asynchronously, so the phone line is awaited before any field is
		// read.
		Host.await(() -> tel.getText().length() > 0);
		assertEquals("联系电话:400-000-0000", tel.getText().toString());
		assertEquals("联系地址:示例市文苑路1号", ((TextView) about.findViewById(R.id.about_address)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.about_content)).getText().toString().contains("优秀作文"));

		// back returns RESULT_OK; the feedback screen then puts its own overlay on
		settings.findViewById(R.id.settings_back).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The result is delivered by hand with a null intent; the feedback screen must answer it
		// with one overlay, since night mode was left on.
		shadowOf(yjfk).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
		assertEquals(1, overlays(yjfk));
	}

	@Test
	public void tabScreenShowsOneOverlayInNightModeAndNoneInDayAfterEachSettingsVisit() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		// night on, again unchanged, off, again unchanged
		boolean[] toggles = {true, false, true, false};
		// expected[i] is the overlay count after visit i: 1 after the first visit, still 1 after
		// the second, showing the overlay isn't added twice, then 0 and 0.
		long[] expected = {1, 1, 0, 0};
		for (int i = 0; i < toggles.length; i++) {
			main.findViewById(R.id.main_settings).performClick();
			Intent toSettings = shadowOf(main).getNextStartedActivity();
			// Each visit builds a new settings screen from the start intent the main screen just
			// recorded.
			UI_SettingsActivity settings = Robolectric.buildActivity(UI_SettingsActivity.class, toSettings)
					.setup().get();
			if (toggles[i])
				settings.findViewById(R.id.settings_nightmode_2).performClick();
			settings.findViewById(R.id.settings_back).performClick();
			shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
			assertEquals(expected[i], overlays(main));
		}
	}
}
