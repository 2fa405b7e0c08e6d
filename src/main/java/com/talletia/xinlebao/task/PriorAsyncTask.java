/*
 * Adds a shared executor to the xUtils priority task and leaves the task behaviour unchanged.
 */
package com.talletia.xinlebao.task;

import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 优先级异步任务；FULL_TASK_EXECUTOR 不排队，每个任务立即在线程池中执行
 */
public abstract class PriorAsyncTask<Params, Progress, Result> extends PriorityAsyncTask<Params, Progress, Result> {
	/**
	 * A cached pool reuses idle threads, starts a new thread whenever none is free with no upper
	 * limit, and ends threads that stay idle for sixty seconds.
	 */
	public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
}
