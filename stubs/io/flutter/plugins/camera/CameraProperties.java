// Stand-in for the Flutter camera plugin's io.flutter.plugins.camera.CameraProperties
// (camera_android), reduced to the one member this project calls.
package io.flutter.plugins.camera;

/** Characteristics of the current camera device. */
public interface CameraProperties {
    /** The noise reduction modes the camera reports (CameraCharacteristics key), or null. */
    int[] getAvailableNoiseReductionModes();
}
