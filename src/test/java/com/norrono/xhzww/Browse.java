package com.norrono.xhzww;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrono.Host;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

/** Finding and working the views of the browsing screens. */
final class Browse {

	private Browse() {
	}

	/** The shown TextView under root whose text is text, or null. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The nearest view holding view (itself included) that is a type. */
	static <T> T up(View view, Class<T> type) {
		while (view != null && !type.isInstance(view))
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		return type.cast(view);
	}

	/** The nearest view holding view (itself included) with this id. */
	static View up(View view, int id) {
		while (view != null && view.getId() != id)
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		return view;
	}

	/**
	 * Once the screen's network tasks have ended (a menu may be filled by one), opens the tab-th
	 * menu of the View_ExpandTab barId, sees it show rows and taps its row labelled item.
	 */
	static void choose(Activity activity, int barId, int tab, String item) {
		Host.await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		Host.await(() -> true);
		ViewGroup bar = activity.findViewById(barId);
		int button = 0;
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ToggleButton && button++ == tab) {
				bar.getChildAt(i).performClick();
				break;
			}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Host.await(popup::isShowing);
		ListView menu = popup.getContentView().findViewById(R.id.listView);
		Host.await(() -> menu.getChildCount() > 0);
		for (int i = 0; i < menu.getCount(); i++)
			if (item.equals(menu.getItemAtPosition(i)))
				menu.setSelection(i);
		Host.await(() -> find(menu, item) != null);
		find(menu, item).performClick();
	}

	/**
	 * Shows the last row of list, then a slow finger drag upwards and release (no fling): the list
	 * reports its scroll ended (idle) with the last row in view.
	 */
	static void dragToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		Host.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(list);
	}

	/** The finger drag of dragToEnd, with no wait before it. */
	static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y - 100, 0));
	}
}
