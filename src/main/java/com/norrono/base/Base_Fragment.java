/*
 * Gives fragments the task API by passing each call to a Base_AsyncTaskManager that names this
 * fragment as owner. The callback methods are empty hooks for subclasses, and onDestroy cancels
 * whatever is still pending.
 */
package com.norrono.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 的基类，和 Base_UI 一样通过 Base_AsyncTaskManager 执行异步任务
 */
public class Base_Fragment extends Fragment implements Base_IAsyncTaskable {

	private Base_AsyncTaskManager _taskManager;

	/**
	 * 第一次使用时创建，每个 Fragment 一个
	 */
	public Base_AsyncTaskManager getTaskManager() {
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

	/**
	 * 销毁时取消未完成的任务，结果不再交给已脱离 Activity 的 Fragment（如旋转重建时）
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAsyncTask();
	}

	@Override
	public void cancelAsyncTask(String taskId) {
		getTaskManager().cancelAsyncTask(taskId);
	}

	@Override
	public void onAsyncTaskStart(String taskId, Object[] params) {
	}

	@Override
	public Object onAsyncTaskInBackground(String name, Object... params)
			throws Exception {
		// Returning null here means onAsyncTaskEnd gets a null result unless a subclass overrides
		// this.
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
