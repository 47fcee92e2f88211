/*
 * Opens the story screen the way the home screen's story entry starts it, then checks its type
 * tabs, paging and a row's click through to the detail screen. A second test checks that a
 * recreated screen still lists stories. open returns the controller so a test can recreate the
 * screen before reading it.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norrono.AppTest;
import com.norrono.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's story entry -> UI_GSDQActivity, one tab per story type. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest extends AppTest {

	/** The story screen as the home screen's story entry starts it. */
	private static ActivityController<UI_GSDQActivity> open() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		// The entry is tapped only after the main screen's FLitems field, read by reflection,
		// becomes non-null.
		Host.await(() -> ReflectionHelpers.getField(main, "FLitems") != null);
		main.findViewById(R.id.sub_gsdq).performClick();
		return Robolectric.buildActivity(UI_GSDQActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void typeTabsListTheirStoriesPageAndOpenTheDetail() {
		UI_GSDQActivity stories = open().get();

		Browse.find(stories.findViewById(R.id.id_indicator), "成语故事").performClick();
		ViewPager pager = stories.findViewById(R.id.story_pager);
		// The 成语故事 tab must move the pager to page 2.
		assertEquals(2, pager.getCurrentItem());
		Host.await(() -> Browse.find(stories, "守株待兔") != null);
		// Browse.up climbs from the story's title view to its enclosing ListView, so the test
		// holds the list of that tab.
		ListView rows = Browse.up(Browse.find(stories, "守株待兔"), ListView.class);
		Host.await(() -> rows.getChildCount() == 3);

		Browse.dragToEnd(rows);
		// Dragging past the three rows must bring no further page and toast 没有更多文章了!.
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));

		// The click goes to the row view with id hot_gsdq_flat above the title; 刻舟求剑 is expected
		// to open id 2007.
		Browse.up(Browse.find(stories, "刻舟求剑"), R.id.hot_gsdq_flat).performClick();
		Intent detail = shadowOf(stories).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2007", detail.getStringExtra("id"));
	}

	@Test
	public void recreatedScreenListsItsStories() {
		// recreate() runs after setup, so the stories must load on the recreated instance.
		UI_GSDQActivity stories = open().recreate().get();
		Host.await(() -> Browse.find(stories, "守株待兔") != null);
	}
}
