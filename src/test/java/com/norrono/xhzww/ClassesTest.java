/*
 * Browses essay lists reached from the category screen and from the launcher's tiles. The row
 * counts waited for follow the data the server returns for each tag, word count, grade or keyword.
 * Browse finds views by their text, opens filter menus and drags a list to its end to ask for the
 * next page. Each wait repeats until the rows of the latest answer are shown.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bottom bar "spec" -> UI_ClassesActivity -> tag, or a home tile -> UI_EssayListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest extends AppTest {

	@Test
	public void tagListsItsEssaysAndAWordCountReloadsPageOne() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(R.id.basebottom_spec).performClick();
		UI_ClassesActivity classes = Robolectric.buildActivity(UI_ClassesActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Both tabs fill from the network; one class from each shows they are loaded.
		Host.await(() -> Browse.find(classes, "写人") != null
				&& Browse.find(classes, "一年级") != null);
		// the tab titles stand out from the light screen
		assertTrue(Color.luminance(((TextView) Browse.find(classes, "年级分类")).getCurrentTextColor()) < 0.5f);

		Browse.find(classes, "写人").performClick();
		UI_EssayListActivity list = Robolectric.buildActivity(UI_EssayListActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.list_writings_list);
		// The tag "写人" gives four essays.
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);

		// The first menu of this list holds word counts.
		Browse.choose(list, R.id.list_expandtab_view, 0, "301-400字");
		Host.await(() -> rows.getAdapter().getCount() == 1 && Browse.find(list, "我的妈妈") != null);

		// the end of a grade's list keeps its rows
		Browse.find(classes, "初二年级").performClick();
		UI_EssayListActivity grade = Robolectric.buildActivity(UI_EssayListActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		ListView gradeRows = grade.findViewById(R.id.list_writings_list);
		Host.await(() -> gradeRows.getAdapter() != null && gradeRows.getAdapter().getCount() == 3);
		Browse.dragToEnd(gradeRows);
		// Dragging past the last row asks for the next page; an empty answer gives this toast.
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, grade.findViewById(R.id.has_essaylist).getVisibility());
		assertEquals(3, gradeRows.getAdapter().getCount());
	}

	@Test
	public void recreatedScreenKeepsEachTabsClasses() {
		// After recreate the screen must fill its tabs again, not keep empty ones.
		UI_ClassesActivity classes = Robolectric.buildActivity(UI_ClassesActivity.class).setup().recreate().get();
		Host.await(() -> Browse.find(classes, "写人") != null && Browse.find(classes, "一年级") != null);
	}

	@Test
	public void gradeTagOffersTheGradeMenu() {
		UI_EssayListActivity list = tile("小学作文");
		ListView rows = list.findViewById(R.id.list_writings_list);
		// The tile "小学作文" gives eleven essays.
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11);

		// a word count alone keeps the tile's school level
		Browse.choose(list, R.id.list_expandtab_view, 1, "601-700字");
		// the rows go at once, so scrolling before the answer asks for none of them
		rows.scrollListBy(rows.getHeight());
		Host.await(() -> rows.getAdapter().getCount() == 1 && Browse.find(list, "二十年后的家乡") != null);
		// "不限" takes the word count back off, giving the eleven rows again.
		Browse.choose(list, R.id.list_expandtab_view, 1, "不限");
		Host.await(() -> rows.getAdapter().getCount() == 11);
		// The first menu holds grades; "六年级" narrows the list to two rows.
		Browse.choose(list, R.id.list_expandtab_view, 0, "六年级");
		Host.await(() -> rows.getAdapter().getCount() == 2);
	}

	@Test
	public void keywordBoxOfFlagsSevenToNine() {
		UI_EssayListActivity list = tile("600字作文");
		ListView rows = list.findViewById(R.id.list_writings_list);
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// This tile's list has no filter menus.
		assertEquals(View.GONE, list.findViewById(R.id.list_expandtab_view).getVisibility());

		list.findViewById(R.id.btnsearch).performClick();
		// An empty keyword is refused locally and leaves the three rows as they are.
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows.getAdapter().getCount());

		// a search after paging starts again on page 1
		Browse.dragToEnd(rows);
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) list.findViewById(R.id.hintsearch)).setText("家乡");
		list.findViewById(R.id.btnsearch).performClick();
		Host.await(() -> rows.getAdapter().getCount() == 1);
	}

	/** The list that the launcher's tile labelled name opens. */
	private static UI_EssayListActivity tile(String name) {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		// The tile is found by its shown label on the launcher.
		Browse.find(main, name).performClick();
		return Robolectric.buildActivity(UI_EssayListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}
}
