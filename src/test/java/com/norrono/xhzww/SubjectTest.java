/*
 * Opens the subject screen from the bottom bar and checks its two modes: the subject list,
 * searchable by name, and a tapped subject's essays narrowed by the three drop-downs of
 * subject_expandtab_view. One ListView and the search_count label serve both modes, and the tests
 * tell them apart by the label's text. Back on the essays restarts UI_SubjectActivity and finishes
 * the current one, while back on the subject list asks to exit.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.entities.Entity_Essay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bottom bar -> UI_SubjectActivity: subjects, subject search, a subject's essays. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest extends AppTest {

	private static UI_SubjectActivity open() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(R.id.basebottom_subject).performClick();
		UI_SubjectActivity subject = Robolectric.buildActivity(UI_SubjectActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = subject.findViewById(R.id.list_subject);
		// Waits until the adapter exists and holds all six subjects, so each test starts from the
		// full list.
		Host.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
		return subject;
	}

	@Test
	public void searchedSubjectListsItsEssaysAndTheFiltersNarrowThem() {
		UI_SubjectActivity subject = open();
		ListView rows = subject.findViewById(R.id.list_subject);
		TextView count = subject.findViewById(R.id.search_count);
		assertEquals("共6个专题", count.getText().toString());

		((TextView) subject.findViewById(R.id.subject_search)).setText("成长");
		subject.findViewById(R.id.subject_btnsearch).performClick();
		// Right after the search the list's count must equal the adapter's, so the adapter has
		// told the list of its change.
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		Host.await(() -> rows.getAdapter().getCount() == 1 && Browse.find(subject, "成长的足迹") != null);

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Tapping the one found subject switches the same list to its eight essays and the label
		// to 共8篇文章.
		Host.await(() -> "共8篇文章".equals(count.getText().toString()) && rows.getAdapter().getCount() == 8);
		assertEquals(View.VISIBLE, subject.findViewById(R.id.subject_expandtab_view).getVisibility());

		// Browse.choose picks an item in the drop-down at the given index: 0 holds 高中部, 1 the
		// grades, 2 the word counts.
		Browse.choose(subject, R.id.subject_expandtab_view, 0, "高中部");
		assertEquals(rows.getAdapter().getCount(), rows.getCount()); // the list is told of the emptied rows
		// Eight essays narrow to two for 高中部, and to one once 1201-1500字 is chosen too.
		Host.await(() -> rows.getAdapter().getCount() == 2);
		Browse.choose(subject, R.id.subject_expandtab_view, 2, "1201-1500字");
		Host.await(() -> rows.getAdapter().getCount() == 1 && Browse.find(subject, "读《平凡的世界》有感") != null);

		// a new class starts with no grade and no word count
		Browse.choose(subject, R.id.subject_expandtab_view, 0, "高中部");
		// Choosing 高中部 again clears the word-count filter, so the count goes back to two instead
		// of staying at one.
		Host.await(() -> rows.getAdapter().getCount() == 2);
		Browse.choose(subject, R.id.subject_expandtab_view, 1, "高三年级");
		Host.await(() -> rows.getAdapter().getCount() == 2 && Browse.find(subject, "青春的模样") != null);

		subject.findViewById(R.id.subject_back).performClick();
		assertTrue(subject.isFinishing());
	}

	@Test
	public void backOnResultsShowsTheListAgainAndOnTheListAsksToExit() {
		UI_SubjectActivity subject = open();
		ListView rows = subject.findViewById(R.id.list_subject);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Host.await(() -> ((TextView) subject.findViewById(R.id.search_count)).getText().toString().endsWith("篇文章"));
		// a tapped essay row opens that essay
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent detail = shadowOf(subject).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Entity_Essay) rows.getItemAtPosition(1)).getId(), detail.getStringExtra("id"));
		back(subject);
		// Back on the essays must start a new UI_SubjectActivity and finish this one.
		assertEquals(UI_SubjectActivity.class.getName(),
				shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
		assertTrue(subject.isFinishing());

		UI_SubjectActivity list = open();
		back(list);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出作文大全吗?",
				((TextView) exit.findViewById(R.id.dialog_msg)).getText().toString());
		// Confirming with re_b must finish the screen.
		exit.findViewById(R.id.re_b).performClick();
		assertTrue(list.isFinishing());
	}

	private static void back(UI_SubjectActivity activity) {
		// Both the down and the up event are sent, as a real back press would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
