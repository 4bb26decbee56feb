/*
 * Keeps the engine's JNI handle and an executor, both supplied by the caller and fixed in final
 * fields; it creates neither, so the caller chooses the threads.
 */
package runner;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/**
 * Runs the runtime's work: holds the engine interface and the executor it runs tasks on.
 */
public class TaskRunner {
    private final FlutterJNI flutterJNI;
    private final ExecutorService executor;

    public TaskRunner(FlutterJNI flutterJNI, ExecutorService executor) {
        this.flutterJNI = flutterJNI;
        this.executor = executor;
    }
}
