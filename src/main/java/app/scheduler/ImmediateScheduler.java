/*
 * An RxJava scheduler that runs all work on the thread that submits it. Direct scheduling runs the
 * task at once, sleeping the caller first if there is a delay. Workers queue tasks by execution
 * time and then submission order. The first thread to enter a worker drains that queue, sleeping
 * until each task is due, while nested or concurrent submissions only enqueue. Every returned
 * disposable is a no-op except those for tasks still waiting in a worker's queue.
 */
package app.scheduler;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImmediateScheduler extends io.reactivex.Scheduler {

  private static final ImmediateScheduler instance = new ImmediateScheduler();

  ImmediateScheduler() {}

  public static ImmediateScheduler getInstance() {
    return instance;
  }

  @Override public io.reactivex.Scheduler.Worker createWorker() {
    return new TrampolineWorker();
  }

  @Override
  public io.reactivex.disposables.Disposable scheduleDirect(Runnable run) {
    // Passing the task through RxJavaPlugins.onSchedule keeps any installed scheduling hook in
    // effect.
    Runnable decoratedRun = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);
    decoratedRun.run();
    return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
  }

  @Override
  public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    try {
      // Blocks the calling thread for the whole delay. On interrupt the flag is restored, the
      // error goes to RxJavaPlugins.onError, and the task never runs.
      unit.sleep(delay);
      Runnable decoratedRun = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);
      decoratedRun.run();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      io.reactivex.plugins.RxJavaPlugins.onError(e);
    }
    return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
  }

  /**
   * Worker that queues tasks and lets the first scheduling thread drain them
   * in order of execution time and sequence.
   */
  static final class TrampolineWorker extends io.reactivex.Scheduler.Worker {

    volatile boolean disposed;

    final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();

    /**
     * Counts submissions the draining thread has not yet accounted for; only the call that moves
     * it from 0 drains.
     */
    private final AtomicInteger wip = new AtomicInteger();

    /**
     * Sequence numbers break ties between tasks due in the same millisecond, keeping submission
     * order.
     */
    final AtomicInteger counter = new AtomicInteger();

    @Override
    public io.reactivex.disposables.Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
      long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);

      return enqueue(new SleepingRunnable(action, this, execTime), execTime);
    }

    io.reactivex.disposables.Disposable enqueue(Runnable run, long execTime) {
      if (disposed) {
        return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
      }

      TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());

      queue.add(timedRunnable);

      // For example, a running task schedules another, so wip goes from 1 to 2 and that call
      // returns at once. The drainer runs the new task, finds the queue empty and subtracts 1,
      // leaving 1. It loops, finds the queue empty again, subtracts 1 to reach 0 and returns.
      if (wip.getAndIncrement() == 0) {
        int missed = 1;

        for (;;) {
          if (disposed) {
            queue.clear();
            return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
          }

          TimedRunnable polled = queue.poll();
          if (polled == null) {
            missed = wip.addAndGet(-missed);
            if (missed == 0) {
              return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
            }
          } else {
            // The flag also skips a task disposed after being polled but before DisposeRemover
            // could remove it from the queue.
            if (!polled.disposed) {
              polled.task.run();
            }
          }
        }

      }

      // Only calls that did not drain get a working disposable, since the drainer's own task has
      // already run.
      return io.reactivex.disposables.Disposables.fromRunnable(new DisposeRemover(timedRunnable));
    }

    @Override
    public void dispose() {
      disposed = true;
    }

    @Override
    public boolean isDisposed() {
      return disposed;
    }

    final class DisposeRemover implements Runnable {
      final TimedRunnable timedRunnable;

      DisposeRemover(TimedRunnable timedRunnable) {
        this.timedRunnable = timedRunnable;
      }

      @Override
      public void run() {
        timedRunnable.disposed = true;
        queue.remove(timedRunnable);
      }
    }
  }

  /**
   * Task wrapper that holds absolute time, sequence and
   * the runnable. Comparison is based on execution time and sequence.
   */
  static final class TimedRunnable implements Comparable<TimedRunnable> {
    final Runnable task;
    final long execTime;
    final int sequence;
    volatile boolean disposed;

    TimedRunnable(Runnable run, Long execTime, int sequence) {
      this.task = run;
      this.execTime = execTime;
      this.sequence = sequence;
    }

    @Override
    public int compareTo(TimedRunnable other) {
      int r = io.reactivex.internal.functions.ObjectHelper.compare(execTime, other.execTime);
      if (r == 0) {
        return io.reactivex.internal.functions.ObjectHelper.compare(sequence, other.sequence);
      }
      return r;
    }
  }

  /**
   * Runnable that sleeps until its execution time and then runs the task,
   * unless the worker has been disposed in the meantime.
   */
  static final class SleepingRunnable implements Runnable {
    private final Runnable task;
    private final TrampolineWorker worker;
    private final long execTime;

    SleepingRunnable(Runnable task, TrampolineWorker worker, long execTime) {
      this.task = task;
      this.worker = worker;
      this.execTime = execTime;
    }

    @Override
    public void run() {
      if (worker.disposed) {
        return;
      }
      // The sleep happens on the draining thread, so a delayed task holds back every task queued
      // behind it.
      long timeNow = worker.now(TimeUnit.MILLISECONDS);
      if (execTime > timeNow) {
        try {
          Thread.sleep(execTime - timeNow);
        } catch(InterruptedException e) {
          Thread.currentThread().interrupt();
          io.reactivex.plugins.RxJavaPlugins.onError(e);
          return;
        }
      }
      // Checked again after the sleep, so disposing the worker while waiting cancels the task.
      if (worker.disposed) {
        return;
      }
      task.run();
    }
  }
}
