/*
 * Translates the selected noise reduction mode into the camera2 request value and writes it into
 * capture requests. The constructor builds the mode-to-constant table once, and
 * configureCaptureRequest later looks up the current mode in it, but only when the camera reports
 * at least one available noise reduction mode.
 */
package cameracontrol;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.SdkCapabilityChecker;

import java.util.HashMap;

import features.CameraFeature;

// Maps noise reduction modes to Android capture request constants.

public class NoiseReductionFeature extends CameraFeature<NoiseReductionMode> {

    /**
     * Starts as fast, so every request configured here asks for fast noise reduction.
     */
    private NoiseReductionMode mode = NoiseReductionMode.fast;
    private final HashMap<NoiseReductionMode, Integer> modeValues;

    public NoiseReductionFeature(CameraProperties cameraProperties) {
        super(cameraProperties);

        modeValues = new HashMap<>();
        modeValues.put(NoiseReductionMode.off, CaptureRequest.NOISE_REDUCTION_MODE_OFF);
        modeValues.put(NoiseReductionMode.fast, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
        modeValues.put(NoiseReductionMode.highQuality, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        // The minimal and zeroShutterLag entries exist only when this SDK check passes; otherwise
        // the table holds just off, fast and highQuality.
        if (SdkCapabilityChecker.supportsMarshmallowNoiseReductionModes()) {
            modeValues.put(NoiseReductionMode.minimal, CaptureRequest.NOISE_REDUCTION_MODE_MINIMAL);
            modeValues.put(NoiseReductionMode.zeroShutterLag, CaptureRequest.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG);
        }
    }

    @Override
    public void configureCaptureRequest(CaptureRequest.Builder requestBuilder) {
        // A null or empty list of available modes leaves the builder untouched.
        if (!isSupported()) {
            return;
        }
        requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, modeValues.get(mode));
    }

    public boolean isSupported() {
        int[] modes = cameraProperties.getAvailableNoiseReductionModes();
        return modes != null && modes.length > 0;
    }
}
