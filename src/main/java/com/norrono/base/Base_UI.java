/*
 * Base activity for the app's screens. It reports resume and pause to the Umeng analytics agent.
 * Its setContentView fetches the window manager, lays a dim overlay over the window when the
 * session is in night mode, and then calls the bindView and bindButtonsListeners hooks in that
 * order. NightMode and day share the textView field, so these methods keep at most one overlay
 * attached. Async-task calls go to a Base_AsyncTaskManager built on first use, and the task
 * callbacks are empty hooks for subclasses to override.
 */
package com.norrono.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 程序的基类
 */
public class Base_UI extends FragmentActivity implements
		Base_IAsyncTaskable {

	protected WindowManager mWindowManager;

	/**
	 * Click handler for subclasses to attach to their buttons; it holds this activity so it can
	 * start and finish screens from it.
	 */
	protected Base_UIListener baseUIListener = new Base_UIListener(this);
	protected TextView textView;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void setContentView(int id) {
		super.setContentView(id);
		// The window manager must be set before NightMode runs, because both NightMode and day
		// attach and remove the overlay through it.
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		if (Base_Session.getInstance().isNightMode()) {
			NightMode();
		}
		this.bindView();
		this.bindButtonsListeners();
	}

	/** 显示夜间模式界面 */
	public void NightMode() {
		// Any overlay already shown is removed first, so night mode shows exactly one.
		day();

		// The overlay fills the window and is neither focusable nor touchable, so taps and keys
		// still reach the screen underneath.
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mLayoutParams.gravity = Gravity.BOTTOM;
		mLayoutParams.y = 10;
		textView = new TextView(this);

		// Alpha 180 of 255 gives black at about 70 percent opacity, which darkens the screen
		// without hiding it.
		textView.setBackgroundColor(Color.argb(180, 0, 0, 0));

		mWindowManager.addView(textView, mLayoutParams);

	}

	/** 不再显示夜间模式界面，在 day() 把 view 删除即可 */
	protected void day() {
		// Removal only happens while an overlay from NightMode() is shown; it is then forgotten.
		if (textView != null) {
			mWindowManager.removeViewImmediate(textView);
			textView = null;
		}
	}

	// 子类重新该方法用于绑定 View
	protected void bindView() {
	}

	// 子类重新该方法用于绑定 button listener
	protected void bindButtonsListeners() {
	}

	private Base_AsyncTaskManager _taskManager;

	public Base_AsyncTaskManager getTaskManager() {
		// Created on first use with this activity, so a screen that never runs a task never builds
		// a manager.
		if (_taskManager == null)
			_taskManager = new Base_AsyncTaskManager(this);
		return _taskManager;
	}

	public String executeAsyncTask() {
		return getTaskManager().executeAsyncTask();
	}

	public String executeAsyncTask(String name) {
		return getTaskManager().executeAsyncTask(name);
	}

	@Override
	public String executeAsyncTask(String name, Object[] params) {
		return getTaskManager().executeAsyncTask(name, params);
	}

	public void cancelAsyncTask() {
		getTaskManager().cancelAsyncTask();
	}

	@Override
	public void cancelAsyncTask(String taskId) {
		getTaskManager().cancelAsyncTask(taskId);
	}

	@Override
	public void onAsyncTaskStart(String taskId, Object[] params) {
	}

	@Override
	public Object onAsyncTaskInBackground(String name, Object[] params)
			throws Exception {
		// By default the background step yields null; subclasses override it to do the real work.
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String name, Object[] params,
			Object result) {

	}

	@Override
	public void onAsyncTaskCancelled(String taskId) {
	}

	@Override
	public void onAsyncTaskError(String taskId, String name, Exception ex) {
	}

}
