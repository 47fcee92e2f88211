/*
 * Covers the excellent-essays screen opened from the home screen's sub_yxwj entry. Its expandable
 * tab bar filters the list by class, grade and word count, and scrolling to the end appends pages.
 * Browse.choose picks an entry from a tab's menu by tab index and text. Host.await waits for the
 * asynchronous list to reach a row count. The tests also check that a page still loading when the
 * filter changes is discarded, and that a second stop at the end before a page arrives asks for
 * nothing more.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrono.AppTest;
import com.norrono.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's excellent-essays entry -> UI_YXWJActivity with its filters. */
@RunWith(RobolectricTestRunner.class)
public class ExcellentTest extends AppTest {

	private static UI_YXWJActivity open() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(R.id.sub_yxwj).performClick();
		// Builds the screen from the intent the click recorded, so the screen gets the same extras
		// the home screen passes.
		return Robolectric.buildActivity(UI_YXWJActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void classLoadsItsGradesAndTheFiltersNarrowTheList() {
		UI_YXWJActivity yxwj = open();
		ListView rows = yxwj.findViewById(R.id.yxwj_writings_list);
		// Ten rows are expected before any filter is chosen.
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		// 年级 before 分类 only asks for a class; the menus opened later still show their rows
		Browse.find(yxwj, "年级").performClick();
		// Grade depends on class, so clicking it first only shows a toast. The menus used
		// afterwards must still work.
		assertEquals("请先选择分类", ShadowToast.getTextOfLatestToast());

		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 0, "高中部");
		// Checked right after the class is picked, before the new rows arrive. The list's count
		// must already match the adapter's, which holds only if the list was notified when the
		// adapter emptied.
		assertEquals(rows.getAdapter().getCount(), rows.getCount()); // the list is told of the emptied rows
		Host.await(() -> rows.getAdapter().getCount() == 9);
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 1, "高三年级");
		Host.await(() -> rows.getAdapter().getCount() == 3);
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 2, "1101-1200字");
		// Class, grade and word count together leave one row.
		Host.await(() -> rows.getAdapter().getCount() == 1 && Browse.find(yxwj, "青春的模样") != null);

		// a new class starts with no grade and no word count
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 0, "高中部");
		// Picking the class again clears grade and word count, so the count returns to 9 rather
		// than 1.
		Host.await(() -> rows.getAdapter().getCount() == 9);
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 1, "高三年级");
		Host.await(() -> rows.getAdapter().getCount() == 3);

		// an open menu gives way to another tab's, which holds one list however often it was refilled
		ViewGroup bar = yxwj.findViewById(R.id.yxwj_expandtab_view);
		bar.getChildAt(0).performClick();
		// Opens a second tab's menu while the first is open. Only the latest popup must be
		// showing, with one list inside however many times its rows were refilled.
		bar.getChildAt(4).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(1, ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildCount());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilNoneIsLeft() {
		UI_YXWJActivity yxwj = open();
		ListView rows = yxwj.findViewById(R.id.yxwj_writings_list);
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 2, "不限");
		// "不限" on the word-count tab gives 20 rows, two pages of 10.
		Host.await(() -> rows.getAdapter().getCount() == 20);

		Browse.dragToEnd(rows);
		// The second stop at the end, before the page arrives, must not ask for another page, so
		// 30 rows result and not 40.
		Browse.drag(rows); // stops at the end again before the page has come: one page, one dialog
		Host.await(() -> rows.getAdapter().getCount() == 30);
		// settle lets any late request finish, so the count and the closed dialogs below are
		// checked after all work is done.
		Host.settle();
		assertEquals(30, rows.getAdapter().getCount());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		Browse.dragToEnd(rows);
		// 30 rows are all there are. The next stop at the end shows the no-more toast.
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPageStillLoadingWhenAClassIsPickedIsDropped() {
		UI_YXWJActivity yxwj = open();
		ListView rows = yxwj.findViewById(R.id.yxwj_writings_list);
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		Browse.choose(yxwj, R.id.yxwj_expandtab_view, 2, "不限");
		Host.await(() -> rows.getAdapter().getCount() == 20);
		Browse.find(yxwj, "分类").performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The menu rows come in asynchronously, so the test waits for the class to be listed
		// before using it.
		Host.await(() -> Browse.find(menu, "高中部") != null);
		// Starts a page load that is still running when the class is picked on the next line.
		Browse.dragToEnd(rows);
		Browse.find(menu, "高中部").performClick();
		Host.await(() -> rows.getAdapter().getCount() == 9);
		Host.settle();
		// After settle the late page must still not be added to the class's nine rows.
		assertEquals(9, rows.getAdapter().getCount());
	}
}
