package com.norrono.base;

/**
 * 可执行异步任务的对象（Activity、Fragment），由 Base_AsyncTaskManager 回调。
 * onAsyncTaskInBackground 在后台线程执行，其余回调都在主线程执行。
 */
public interface Base_IAsyncTaskable {

	/**
	 * 启动一个异步任务
	 * 
	 * @return 任务 id
	 */
	String executeAsyncTask(String name, Object[] params);

	/** 取消任务 */
	void cancelAsyncTask(String taskId);

	/** 任务开始前（主线程） */
	void onAsyncTaskStart(String taskId, Object[] params);

	/** 任务内容（后台线程），返回值交给 onAsyncTaskEnd */
	Object onAsyncTaskInBackground(String name, Object[] params)
			throws Exception;

	/** 任务完成（主线程） */
	void onAsyncTaskEnd(String taskId, String name, Object[] params,
			Object result);

	/** 任务被取消（主线程） */
	void onAsyncTaskCancelled(String taskId);

	/** onAsyncTaskInBackground 抛出异常（主线程） */
	void onAsyncTaskError(String taskId, String name, Exception ex);

}
