/*
 * Stand-in for the QQ open SDK (com.tencent.open.d, obfuscated name u_2): a task queued by the
 * serial executor t; when it ends, t starts the next one.
 */
package com.tencent.open.d;

class u_2 implements Runnable {
	private final t executor;
	private final Runnable task;

	u_2(t executor, Runnable task) {
		this.executor = executor;
		this.task = task;
	}

	public void run() {
		try {
			task.run();
		} finally {
			executor.a();
		}
	}
}
