package loader;

/**
 * Loads parts of the runtime on demand. FlutterRuntime holds one, if any was set.
 */
public interface Loader {
}
