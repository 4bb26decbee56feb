// Stand-in for the Flutter camera plugin's io.flutter.plugins.camera.SdkCapabilityChecker
// (camera_android), reduced to the members this project calls.
package io.flutter.plugins.camera;

import android.os.Build;

/** Tells which platform APIs the running SDK offers. */
public final class SdkCapabilityChecker {
    private SdkCapabilityChecker() {}

    /** EncoderProfiles and CamcorderProfile.getAll arrived in Android 12 (S). */
    public static boolean supportsEncoderProfiles() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** The MINIMAL and ZERO_SHUTTER_LAG noise reduction modes arrived in Android 6 (M). */
    public static boolean supportsMarshmallowNoiseReductionModes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
