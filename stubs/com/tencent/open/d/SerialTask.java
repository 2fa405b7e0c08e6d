/*
 * Stand-in for the QQ open SDK: a task queued by
 * SerialExecutor; when it ends, the executor starts the next one.
 */
package com.tencent.open.d;

class SerialTask implements Runnable {
	private final SerialExecutor executor;
	private final Runnable task;

	SerialTask(SerialExecutor executor, Runnable task) {
		this.executor = executor;
		this.task = task;
	}

	public void run() {
		try {
			task.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
