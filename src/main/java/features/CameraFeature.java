/*
 * Each subclass applies one setting of type T by writing it into a CaptureRequest.Builder it is
 * handed, and reads the camera through the properties fixed at construction.
 */
package features;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.CameraProperties;

/**
 * Base of a camera setting that writes its value into a capture request.
 *
 * @param <T> Type of the setting's value.
 */
public abstract class CameraFeature<T> {
    protected final CameraProperties cameraProperties;

    protected CameraFeature(CameraProperties cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    /** Writes this setting into the given capture request. */
    public abstract void configureCaptureRequest(CaptureRequest.Builder requestBuilder);
}
