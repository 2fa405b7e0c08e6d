/*
 * Runs submitted Runnables one at a time on a single background worker, in submission order,
 * through a queue that execute and the worker share under its lock. The worker waits while the
 * queue is empty and sleeps 200 ms while holding the lock before taking each task. It swallows
 * RuntimeExceptions so later tasks still run.
 */
package com.talletia.xinlebao.utils;

import java.util.LinkedList;

public class ThreadUtil {

	private static ThreadUtil sharedInstance = new ThreadUtil();
	final LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private final PoolWorker threads;
	boolean releaseThread;

	/**
	 * Every constructed instance starts its own worker thread, including the shared one created
	 * when the class loads.
	 */
	public ThreadUtil() {
		threads = new PoolWorker();
		threads.start();
	}

	public static ThreadUtil getInstance() {
		return sharedInstance;
	}

	/**
	 * The flag is read only at the top of each worker loop pass, before the wait for work.
	 */
	public void destoryThread() {
		releaseThread = true;
	}

	public void execute(Runnable command) {
		synchronized (queue) {
			queue.addLast(command);
			queue.notify();
		}
	}

	class PoolWorker extends Thread {

		@Override
		public void run() {
			for (;;) {
				Runnable r;
				synchronized (queue) {
					if (releaseThread) {
						return;
					}
					while (queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException ignored) {
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					r = queue.removeFirst();
				}
				try {
					r.run();
				} catch (RuntimeException e) {
				}
			}
		}
	}
}
