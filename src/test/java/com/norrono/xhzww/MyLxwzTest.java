/*
 * Tests the offline-articles screen: two essays are saved from their detail screens, then the list
 * is read, a row opened, one row deleted through the long-press dialog and the rest cleared
 * through the confirm dialog. Opening the screen again in between checks that a deletion outlasts
 * the activity that made it.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLxwzTest extends AppTest {

	/**
	 * Waits until the list shows exactly rows items and returns it, so a call whose result is
	 * ignored serves as a wait for that count.
	 */
	private static ListView list(UI_MyLxwzActivity a, int rows) {
		ListView list = (ListView) a.findViewById(R.id.lxwzlist);
		Host.await(() -> list.getCount() == rows);
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter for the given position and reads its name field, so
	 * rows the list hasn't laid out can be read too.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.mycollection_name))
				.getText().toString();
	}

	@Test
	public void listsWhatDetailSavedOpensDeletesOneAndClears() {
		DetailTest.tap(DetailTest.open("1001", "0"), R.id.detail_download, "已保存到离线文章!");
		DetailTest.tap(DetailTest.open("1002", "0"), R.id.detail_download, "已保存到离线文章!");

		UI_MyLxwzActivity a = Robolectric.buildActivity(UI_MyLxwzActivity.class).setup().get();
		ListView list = list(a, 2);
		// Row 0 is 1001, the first essay saved, as the click below confirms through the id extra.
		assertEquals("我的妈妈", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mycollection_list_del).performClick();
		// Deleting row 0 must leave one row; the one left is 1002, read back on the reopened
		// screen.
		list(a, 1);
		// what is left still lists when the screen opens again
		a = Robolectric.buildActivity(UI_MyLxwzActivity.class).setup().get();
		assertEquals("春天来了", title(list(a, 1), 0));

		a.findViewById(R.id.mylxwz_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_b).performClick();
		// The clear is confirmed by its toast before the list is awaited down to zero rows.
		assertEquals("离线文章已清空!", ShadowToast.getTextOfLatestToast());
		list(a, 0);
	}
}
