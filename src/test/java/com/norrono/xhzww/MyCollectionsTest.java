/*
 * Exercises the my-collections screen, whose pager holds one list per kind: page 0 essays and page
 * 1 stories, matching flag 0 and 1 given to Net_Client.Collect. Collections are made through the
 * API or the detail screen. The test then reads each tab's rows, opens one, deletes one through
 * the long-press dialog and clears a tab through the confirm dialog. After each removal it checks
 * the server through stowed. Every wait goes through Host.await because the lists fill
 * asynchronously.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.net.Net_Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionsTest extends AppTest {

	/**
	 * True while the server still returns a stowInfo array for this user and kind flag; an absent
	 * array is how these tests read an emptied kind.
	 */
	private static boolean stowed(String user, String flag) {
		return Net_Client.GetMyCollectionList(user, flag).getBody().optJSONArray("stowInfo") != null;
	}

	/**
	 * Takes the list inside the pager's child at index tab, so callers first wait for both pages
	 * to exist (getChildCount() == 2).
	 */
	private static ListView list(ViewPager pager, int tab) {
		return (ListView) pager.getChildAt(tab).findViewById(R.id.list);
	}

	@Test
	public void recreatedScreenAppendsTheNextPageAtTheEnd() {
		String user = DetailTest.login();
		// Twenty-one essays, ids 1001 to 1021, are one more than the 20 rows of the first page, so
		// exactly one row must come from the next page.
		for (int id = 1001; id <= 1021; id++)
			Net_Client.Collect(user, "" + id, 0);
		// recreate() rebuilds the activity after setup, so paging is checked on a recreated
		// instance rather than the first one.
		UI_MyCollectionsActivity a = Robolectric.buildActivity(UI_MyCollectionsActivity.class).setup().recreate().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.mycollection_pager);
		Host.await(() -> pager.getChildCount() == 2 && list(pager, 0).getCount() == 20);
		ListView essays = list(pager, 0);
		Browse.dragToEnd(essays);
		Host.await(() -> essays.getCount() == 21);
		// Position 20 is the 21st row, the one the second page appended; it is expected to be
		// 1001, the first essay collected.
		essays.performItemClick(null, 20, 0);
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void tabsListCollectedOpenDeleteOneAndClearATab() {
		String user = DetailTest.login();
		// an essay collected from its detail screen, a story straight through the API
		DetailTest.tap(DetailTest.open("1002", "0"), R.id.detail_collect, "收藏成功!");
		Net_Client.Collect(user, "2003", 1);

		UI_MyCollectionsActivity a = Robolectric.buildActivity(UI_MyCollectionsActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.mycollection_pager);
		Host.await(() -> pager.getChildCount() == 2 && list(pager, 0).getCount() == 1 && list(pager, 1).getCount() == 1);
		ListView essays = list(pager, 0);
		assertEquals("春天来了", ((TextView) essays.getAdapter().getView(0, null, essays)
				.findViewById(R.id.mycollection_name)).getText().toString());
		ListView stories = list(pager, 1);
		assertEquals("月亮船", ((TextView) stories.getAdapter().getView(0, null, stories)
				.findViewById(R.id.mycollection_name)).getText().toString());

		essays.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("id"));

		// The long-click listener is called directly with a null view; row 0 is the only essay,
		// and the delete dialog it opens must empty the list and the server's essay kind.
		essays.getOnItemLongClickListener().onItemLongClick(essays, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mycollection_list_del).performClick();
		Host.await(() -> essays.getCount() == 0);
		assertFalse(stowed(user, "0"));

		// Moving to page 1 makes 清空 act on stories, which is why the server is then checked with
		// flag "1".
		pager.setCurrentItem(1);
		a.findViewById(R.id.mycollection_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_b).performClick();
		Host.await(() -> !stowed(user, "1"));
		// the cleared screen shows 作文 again, and 清空 clears it
		Host.settle();
		// One essay is collected after the clear, so the second 清空 must act on the essays tab the
		// screen returned to and empty flag "0".
		Net_Client.Collect(user, "1003", 0);
		a.findViewById(R.id.mycollection_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_b).performClick();
		Host.await(() -> !stowed(user, "0"));
	}
}
