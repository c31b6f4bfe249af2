package com.bratevik.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK background work (e.g. pushed URL requests) off the engine thread.
 */
public final class TaskExecutor {
  private static TaskExecutor instance;
  private final ExecutorService executor = Executors.newCachedThreadPool();

  private TaskExecutor() {
  }

  public static synchronized TaskExecutor getInstance() {
    if (instance == null)
      instance = new TaskExecutor();
    return instance;
  }

  public final void execute(Runnable task) {
    executor.execute(task);
  }
}
