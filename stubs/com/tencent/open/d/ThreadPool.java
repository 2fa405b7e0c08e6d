/*
 * Stand-in for the QQ open SDK: the thread pool that
 * SerialExecutor hands its tasks to.
 */
package com.tencent.open.d;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ThreadPool {
	static final Executor EXECUTOR = Executors.newCachedThreadPool();
}
