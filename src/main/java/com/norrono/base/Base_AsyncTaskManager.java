/*
 * Runs named jobs for one owner screen through AsyncTask on a private single-thread executor, so
 * jobs run one at a time in the order they reach it. Each submit gets an id from a process-wide
 * counter, and the task stays in a map until it ends or is cancelled. The owner's start, end,
 * error and cancel callbacks frame the background call. Cancelling looks tasks up in that map, so
 * ids of finished tasks are ignored.
 */
package com.norrono.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务管理：每个任务用 android.os.AsyncTask 执行，同一界面的任务按提交顺序依次执行（界面依赖这个顺序），
 * 后台部分交给 onAsyncTaskInBackground，开始、结束、取消和出错回调在主线程。
 */
public class Base_AsyncTaskManager {

	/**
	 * Shared by all managers, so task ids are unique across screens: the first task gets "1", the
	 * next "2".
	 */
	private static final AtomicInteger sTaskCount = new AtomicInteger();

	private final Base_IAsyncTaskable owner;
	private final HashMap<String, Task> tasks = new HashMap<String, Task>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 每个界面一个线程，空闲一秒后退出
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
			1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * 网络请求都经过这里，所以在此把应用的 Context 交给 Base_Session。
	 */
	public Base_AsyncTaskManager(Base_IAsyncTaskable owner) {
		this.owner = owner;
		executor.allowCoreThreadTimeOut(true);
		Context context = null;
		// If the owner is neither a Context nor a Fragment, or the Fragment has no Activity yet,
		// the session is not initialised here.
		if (owner instanceof Context)
			context = (Context) owner;
		else if (owner instanceof Fragment)
			context = ((Fragment) owner).getActivity();
		if (context != null)
			Base_Session.getInstance().init(context);
	}

	public String executeAsyncTask() {
		return executeAsyncTask(null, null);
	}

	public String executeAsyncTask(String name) {
		return executeAsyncTask(name, null);
	}

	/**
	 * @return 任务 id
	 */
	public String executeAsyncTask(String name, Object[] params) {
		final Task task = new Task(String.valueOf(sTaskCount.incrementAndGet()),
				name, params == null ? new Object[0] : params);
		synchronized (tasks) {
			// Registered before starting, so cancelling by id works even while the start is still
			// posted to the main thread.
			tasks.put(task.taskId, task);
		}
		// onPreExecute 在调用线程执行，所以非主线程调用时转到主线程启动
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.executeOnExecutor(executor);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					task.executeOnExecutor(executor);
				}
			});
		}
		return task.taskId;
	}

	/** 取消所有未完成的任务 */
	public void cancelAsyncTask() {
		ArrayList<Task> all;
		synchronized (tasks) {
			all = new ArrayList<Task>(tasks.values());
		}
		for (Task task : all)
			task.cancel(true);
	}

	public void cancelAsyncTask(String taskId) {
		Task task;
		synchronized (tasks) {
			task = tasks.get(taskId);
		}
		if (task != null)
			task.cancel(true);
	}

	private void remove(String taskId) {
		synchronized (tasks) {
			tasks.remove(taskId);
		}
	}

	private class Task extends AsyncTask<Object, Void, Object> {

		final String taskId;
		final String name;
		final Object[] params;
		private Exception error;

		Task(String taskId, String name, Object[] params) {
			this.taskId = taskId;
			this.name = name;
			this.params = params;
		}

		@Override
		protected void onPreExecute() {
			owner.onAsyncTaskStart(taskId, params);
		}

		@Override
		protected Object doInBackground(Object... unused) {
			try {
				return owner.onAsyncTaskInBackground(name, params);
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Removed before the owner callbacks, so they see the task as finished. An exception
			// caught in the background goes to onAsyncTaskError, and the null result is dropped.
			remove(taskId);
			if (error != null)
				owner.onAsyncTaskError(taskId, name, error);
			else
				owner.onAsyncTaskEnd(taskId, name, params, result);
		}

		@Override
		protected void onCancelled() {
			remove(taskId);
			owner.onAsyncTaskCancelled(taskId);
		}
	}
}
