/*
 * Keeps one process-wide holder of a loader, an executor, a JNI factory and a task runner, created
 * lazily on the first getInstance call. The instance is built through Builder, whose fillDefaults
 * creates the JNI factory first, then the executor, and then a TaskRunner from both. The loader
 * gets no default, so the instance from getInstance has a null loader.
 */
package flutter.runtime;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import loader.Loader;
import runner.TaskRunner;

/**
 * Holds shared resources used by the runtime, created once on first access.
 */
public final class FlutterRuntime {
  /**
   * Becomes true on the first getInstance call and is never reset.
   */
  private static boolean initialized = false;

  private Loader loader;
  private ExecutorService executor;
  private FlutterJNI.Factory jniConfig;
  private TaskRunner taskRunner;

  private static FlutterRuntime instance;

  private FlutterRuntime(
      TaskRunner taskRunner,
      Loader loader,
      FlutterJNI.Factory jniConfig,
      ExecutorService executor
  ) {
    this.taskRunner = taskRunner;
    this.loader = loader;
    this.jniConfig = jniConfig;
    this.executor = executor;
  }

  public static FlutterRuntime getInstance() {
    initialized = true;

    // Built once, and later calls return the same instance.
    if (instance == null) {
      instance = new Builder().build();
    }

    return instance;
  }

  public Loader getLoader() {
    return loader;
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  /**
   * Provides the {@link TaskRunner}.
   *
   * @return The task runner.
   */
  public TaskRunner getTaskRunner() {
    return taskRunner;
  }

  /**
   * Provides the factory used to create {@link FlutterJNI} instances.
   *
   * @return The JNI factory.
   */
  public FlutterJNI.Factory getJniConfig() {
    return jniConfig;
  }

  public static final class Builder {
    /**
     * Not filled in fillDefaults, so it reaches the runtime as null unless set elsewhere.
     */
    private Loader loader;

    private ExecutorService executor;
    private FlutterJNI.Factory jniConfig;
    private TaskRunner taskRunner;

    private void fillDefaults() {
      if (jniConfig == null) {
        jniConfig = new FlutterJNI.Factory();
      }

      if (executor == null) {
        // A cached pool creates threads on demand and reuses idle ones, each named by
        // WorkerThreadFactory.
        executor = Executors.newCachedThreadPool(new WorkerThreadFactory());
      }

      // Must run after the two defaults above, because it reads both jniConfig and executor.
      if (taskRunner == null) {
        taskRunner = new TaskRunner(jniConfig.provideFlutterJNI(), executor);
      }
    }

    public FlutterRuntime build() {
      fillDefaults();
      return new FlutterRuntime(taskRunner, loader, jniConfig, executor);
    }


    private class WorkerThreadFactory implements ThreadFactory {
      private int count = 0;
      @Override
      public Thread newThread(Runnable runnable) {
        Thread result = new Thread(runnable);
        // Names run flutter-worker-0, flutter-worker-1 and so on, counted separately for each
        // factory instance.
        result.setName("flutter-worker-" + count++);
        return result;
      }
    }
  }
}
