/*
 * Checks, on a Robolectric-built main screen, that the bottom bar's categories button starts
 * UI_ClassesActivity and finishes the main screen, so the bar replaces the current screen instead
 * of stacking a new one on it.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrono.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

	@Test
	public void launcherStartsAndItsBottomBarOpensCategories() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class)
				.setup().get();
		main.findViewById(R.id.basebottom_spec).performClick();
		// getNextStartedActivity removes the recorded intent, so a second call would not return it
		// again.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UI_ClassesActivity.class.getName(), next.getComponent()
				.getClassName());
		assertTrue(main.isFinishing());
	}
}
