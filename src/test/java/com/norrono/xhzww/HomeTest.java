/*
 * Covers the home screen, keyword search and the saved answers used without a network. home()
 * builds a visible main screen and waits for both the carousel adapter and the first 20
 * recommendation rows, which the other tests assume. Row clicks, the carousel and the search
 * button are checked through the intents they record. Scrolling the lazy scroll view to its bottom
 * appends the second page of 10. Saving answers with offline storage available lets a second home
 * screen fill itself when the connectivity manager reports no active network.
 */
package com.norrono.xhzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.AppTest;
import com.norrono.Host;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_Essay;
import com.norrono.net.Net_Check;
import com.norrono.net.Net_OfflineManager;
import com.norrono.view.View_LazyScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen, search and offline answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Before
	public void loggedOut() {
		Base_Session.getInstance().logout();
	}

	private static UI_MainActivity home() {
		// visible() attaches the window, so the screen can be used as a real one, for example when
		// the search popup is shown.
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().visible().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_SubPic);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_person_recoms);
		// The carousel and the 20 recommendation rows load independently, so both are waited for.
		Host.await(() -> pager.getAdapter() != null && rows.getChildCount() == 20);
		return main;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.recitem_title)).getText().toString();
	}

	@Test
	public void homeShowsCarouselAndRowsAppendsPageTwoAtBottomAndOpensDetail() {
		UI_MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_SubPic);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_person_recoms);
		assertEquals(3, pager.getAdapter().getCount());
		// One indicator per carousel page.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.main_indicator)).getChildCount());
		assertEquals("我的妈妈", title(rows.getChildAt(0)));
		// a review shows under an essay that has one, none under one without
		assertEquals("细节真实，母爱写得温暖感人。",
				((TextView) rows.getChildAt(0).findViewById(R.id.recitem_comment)).getText().toString());
		// The review view is hidden, not left blank, when an essay has no review.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.recitem_comment).getVisibility());

		pager.getChildAt(0).performClick();
		Intent carousel = shadowOf(main).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), carousel.getComponent().getClassName());
		// Carousel page 0 opens essay 1005.
		assertEquals("1005", carousel.getStringExtra("id"));
		// a page the carousel drops leaves it
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// After jumping to page 2 and back without animation, the pager must hold only two pages,
		// so pages it no longer keeps are removed from it.
		assertEquals(2, pager.getChildCount());

		View_LazyScrollView content = (View_LazyScrollView) main.findViewById(R.id.main_l_content);
		// Measured and laid out by hand at 720 by 1000 so that the scroll positions below exist.
		content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 720, 1000);
		// Scrolls to the content's measured height, the bottom, which asks for page 2.
		content.scrollTo(0, content.getView().getMeasuredHeight());
		// reaching the bottom again while page 2 loads asks for no further page
		content.scrollTo(0, 0);
		content.scrollTo(0, content.getView().getMeasuredHeight());
		// The second page brings 10 rows, 20 to 29.
		Host.await(() -> rows.getChildCount() == 30);
		assertEquals("我的同桌", title(rows.getChildAt(20)));

		rows.getChildAt(20).findViewById(R.id.recitem_flat).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(UI_DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 20, the first row of page 2, opens essay 1021.
		assertEquals("1021", detail.getStringExtra("id"));
	}

	@Test
	public void typingShowsKeywordsSearchListsMatchesAndEmptyTextStartsNothing() {
		UI_MainActivity main = home();
		EditText box = (EditText) main.findViewById(R.id.main_hintsearch);
		box.setText("春天");
		// Suggestions arrive asynchronously after the text changes, in a popup window.
		Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListAdapter keywords = ((ListView) popup.getContentView().findViewById(R.id.search_list)).getAdapter();
		assertEquals(2, keywords.getCount());
		assertEquals("春天", keywords.getItem(0));
		assertEquals("春天来了", keywords.getItem(1));

		main.findViewById(R.id.main_btnsearch).performClick();
		// The search button starts the result screen with the typed word.
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(UI_SearchResultActivity.class.getName(), search.getComponent().getClassName());
		UI_SearchResultActivity result = Robolectric.buildActivity(UI_SearchResultActivity.class, search)
				.setup().get();
		ListView list = (ListView) result.findViewById(R.id.searchresult_list);
		Host.await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("春天来了", ((Entity_Essay) list.getAdapter().getItem(0)).getTitle());
		// the end of a longer result list stops paging with a toast
		ListView more = Robolectric.buildActivity(UI_SearchResultActivity.class,
				new Intent().putExtra("keywords", "家")).setup().get().findViewById(R.id.searchresult_list);
		Host.await(() -> more.getCount() == 10);
		Browse.dragToEnd(more);
		Host.await(() -> "没有更多文章了!".equals(ShadowToast.getTextOfLatestToast()));

		// a word without suggestions replaces the earlier word's popup by an empty one
		box.setText("火星人");
		// A word with no suggestions still produces a popup. The test waits until it differs from
		// the first one, and the old one must be hidden.
		Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
		assertFalse(popup.isShowing());
		PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(0, ((ListView) none.getContentView().findViewById(R.id.search_list)).getAdapter().getCount());

		box.setText("");
		// With empty text the search button starts nothing.
		main.findViewById(R.id.main_btnsearch).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheSavedAnswersFillTheHomeScreen() {
		// External storage is marked mounted before anything is saved, so the offline manager can
		// store the answers the home screen gets.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home();
		// the answers the home screen has shown are saved in order, before this marker
		Net_OfflineManager.getInstance().saveOffLineData("marker", "saved");
		// Answers are saved in order, so once the marker is readable every answer saved before it
		// is stored as well.
		Host.await(() -> "saved".equals(Net_OfflineManager.getInstance().getOffLineData("marker")));

		ConnectivityManager cm = (ConnectivityManager) Base_Session.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Net_Check reports no connection. The next home screen must then
		// take its carousel and rows from the saved answers, and its wait for 20 rows still
		// succeeds.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Net_Check.isConnectingToInternet());
		UI_MainActivity offline = home();
		assertEquals("我的妈妈", title(((LinearLayout) offline.findViewById(R.id.main_person_recoms)).getChildAt(0)));
	}
}
