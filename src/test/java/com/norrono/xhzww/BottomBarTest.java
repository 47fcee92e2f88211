/*
 * Checks the bottom bar as My shows it and the WeChat callback screen. The tab of the screen
 * itself starts nothing, settings opens for a result and leaves My open, and each other tab opens
 * its screen and finishes My.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrono.AppTest;
import com.norrono.base.Base_PubConst;
import com.norrono.xhzww.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The bottom bar of the tab screens, and the WeChat callback activity. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest extends AppTest {

	@Test
	public void bottomBarOpensEachTabAndSettingsForAResult() {
		UI_MyActivity my = Robolectric.buildActivity(UI_MyActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(my);

		my.findViewById(R.id.basebottom_my).performClick();
		// Tapping the tab of the screen already shown starts no activity.
		assertNull(shadow.getNextStartedActivity());

		my.findViewById(R.id.main_settings).performClick();
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(UI_SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(Base_PubConst.Mode.SETTINGBACK.intValue(), settings.requestCode);
		assertFalse(my.isFinishing());

		int[] tabs = { R.id.basebottom_home, R.id.basebottom_contr, R.id.basebottom_subject };
		Class<?>[] screens = { UI_MainActivity.class, UI_ContributeActivity.class, UI_SubjectActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			my.findViewById(tabs[i]).performClick();
			Intent next = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be added.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		}
		// My is only finishing after the tabs; it was still open after settings.
		assertTrue(my.isFinishing());
	}

	@Test
	public void weChatCallbackStartsAndFinishes() {
		// Only create() is run, so the callback screen finishes in onCreate without any WeChat
		// answer.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
	}
}
