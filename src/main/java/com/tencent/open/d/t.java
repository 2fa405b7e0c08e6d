package com.tencent.open.d;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Queues runnables and hands them to r.a one at a time.
 */
class t implements Executor
{
  Runnable b;
  final Queue<Runnable> a = new LinkedList();

  protected synchronized void a()
  {
    this.b = ((Runnable)this.a.poll());
    if (this.b != null)
      r.a.execute(this.b);
  }

  public synchronized void execute(Runnable runnable)
  {
    this.a.offer(new u_2(this, runnable));
    // Dispatches only when no task is current, so while b is set, later tasks wait in the queue.
    if (this.b == null)
      a();
  }
}
