// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterJNI, reduced to the
// members this project calls (its Factory). The real class binds the native Flutter engine.
package io.flutter.embedding.engine;

/** Interface to the Flutter engine. */
public class FlutterJNI {

    /** Makes FlutterJNI instances. */
    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
