package com.tencent.open.d;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Queues runnables and hands them to ThreadPool.EXECUTOR one at a time.
 */
class SerialExecutor implements Executor
{
  Runnable active;
  final Queue<Runnable> tasks = new LinkedList<Runnable>();

  protected synchronized void scheduleNext()
  {
    this.active = this.tasks.poll();
    if (this.active != null)
      ThreadPool.EXECUTOR.execute(this.active);
  }

  public synchronized void execute(Runnable runnable)
  {
    this.tasks.offer(new SerialTask(this, runnable));
    // Dispatches only when no task is current, so while active is set, later tasks wait in the queue.
    if (this.active == null)
      scheduleNext();
  }
}
