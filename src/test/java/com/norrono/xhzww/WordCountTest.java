/*
 * Drives the word-count search screen the way a user reaches it: open() clicks the home button,
 * starts the screen from the intent that click fired and waits for the first page of 20 rows. The
 * tests then scroll, pick grid cells and search keywords, waiting on the row count or the latest
 * toast, since both change only after the server answers.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home "字数作文" (btn_ck) -> UI_ZSSearchActivity: word-count grid and keyword search. */
@RunWith(RobolectricTestRunner.class)
public class WordCountTest extends AppTest {

	private static UI_ZSSearchActivity open() {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
		main.findViewById(R.id.btn_ck).performClick();
		// Built from the intent the click fired, so the screen gets the same extras it gets in the
		// app.
		UI_ZSSearchActivity zs = Robolectric.buildActivity(UI_ZSSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout rows = zs.findViewById(R.id.all_list);
		Host.await(() -> rows.getChildCount() == 20);
		return zs;
	}

	@Test
	public void gridAndKeywordListEssaysAndScrollingDownAppendsThePage() {
		UI_ZSSearchActivity zs = open();
		LinearLayout rows = zs.findViewById(R.id.all_list);
		ScrollView content = zs.findViewById(R.id.zs_l_content);
		content.scrollTo(0, rows.getBottom());
		Host.await(() -> rows.getChildCount() == 30);
		// an empty keyword keeps the page; past the last page the end asks for no more
		zs.findViewById(R.id.flagbtnsearch).performClick();
		// Back to the top first: a scrollTo to the position already held reports no scroll change,
		// so the bottom would not be reached again.
		content.scrollTo(0, 0);
		content.scrollTo(0, rows.getBottom());
		Host.await(() -> "没有更多相关文章!".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the recorded toasts so the count checked below shows that the last scroll raised
		// no new toast.
		ShadowToast.reset();
		content.scrollTo(0, 0);
		content.scrollTo(0, rows.getBottom());
		Host.settle();
		assertEquals(30, rows.getChildCount());
		assertEquals(0, ShadowToast.shownToastCount());

		// two quick picks show the second one's first page only
		GridView grid = zs.findViewById(R.id.zstj);
		// Two picks with no wait between them; the settle and check below show that the first
		// pick's late answer changes nothing.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.await(() -> rows.getChildCount() == 20);
		Host.settle();
		assertEquals(20, rows.getChildCount());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Host.await(() -> rows.getChildCount() == 2);

		((TextView) zs.findViewById(R.id.flaghintsearch)).setText("小猫");
		zs.findViewById(R.id.flagbtnsearch).performClick();
		Host.await(() -> rows.getChildCount() == 1 && Browse.find(rows, "我家的小猫") != null);
		Browse.up(Browse.find(rows, "我家的小猫"), R.id.recitem_flat).performClick();
		// Clicking the row starts the detail screen with the essay id as a string extra.
		Intent detail = shadowOf(zs).getNextStartedActivity();
		assertEquals("1004", detail.getStringExtra("id"));
	}

	@Test
	public void emptyKeywordWarnsAndAKeywordWithoutEssaysSaysSo() {
		UI_ZSSearchActivity zs = open();
		// No await here: the warning is already shown when the click returns.
		zs.findViewById(R.id.flagbtnsearch).performClick();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		((TextView) zs.findViewById(R.id.flaghintsearch)).setText("火星人");
		zs.findViewById(R.id.flagbtnsearch).performClick();
		Host.await(() -> "该关键词没有相关文章!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
