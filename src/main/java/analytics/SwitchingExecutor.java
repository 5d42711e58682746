/*
 * Runs each task by a fixed mode: 2 starts a new thread per task, 3 posts it through
 * HandlerHolder, and 0, 1 or any other value run it inline on the calling thread.
 */
package analytics;

import java.util.concurrent.Executor;

import threading.HandlerHolder;

public final class SwitchingExecutor implements Executor {
  public final int mode;

  public SwitchingExecutor(int mode) {
    this.mode = mode;
  }

  @Override // java.util.concurrent.Executor
  public final void execute(Runnable runnable) {
    switch (this.mode) {
      case 0:
        runnable.run();
        return;
      case 1:
        runnable.run();
        return;
      case 2:
        new Thread(runnable).start();
        return;
      case 3:
        HandlerHolder.get().post(runnable);
        return;
      default:
        runnable.run();
        return;
    }
  }
}
