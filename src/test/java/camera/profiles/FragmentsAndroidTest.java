/*
 * Runs camera and image helpers on Robolectric's Android platform. The resolution test fakes an
 * older SDK and registers CamcorderProfiles so ResolutionFeature takes its sizes from them, then
 * restores the SDK level. The noise-reduction test builds capture requests directly and checks
 * whether the mode key gets set. The last test checks one image type's text form.
 */
package camera.profiles;

import static org.junit.Assert.*;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Size;
import app.image.Image;
import cameracontrol.NoiseReductionFeature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.util.ReflectionHelpers;

/** The camera and image fragments, on the Android platform. */
@RunWith(RobolectricTestRunner.class)
public class FragmentsAndroidTest {

    /**
     * Only quality and frame size vary; duration, codecs, rates and channels are fixed because no
     * test reads them.
     */
    private static CamcorderProfile profile(int quality, int width, int height) {
        return ShadowCamcorderProfile.createProfile(30, quality, 2, 2, 12000000, 30, width, height, 3, 96000, 48000, 2);
    }

    @Test
    public void resolutionFromCamcorderProfiles() {
        // Saved so the finally block can restore the real SDK level for later tests.
        int sdk = Build.VERSION.SDK_INT;
        // Before Android 12 (S) the sizes come from CamcorderProfile; Robolectric has no EncoderProfiles.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            // Profiles are registered for camera 0, which the feature built with camera name "0"
            // looks up.
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, profile(CamcorderProfile.QUALITY_HIGH, 3840, 2160));
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, profile(CamcorderProfile.QUALITY_720P, 1280, 720));
            // The max preset takes its video size from QUALITY_HIGH and its capture size from the
            // 720p profile.
            ResolutionFeature max = new ResolutionFeature(null, ResolutionPreset.max, "0");
            assertEquals(new Size(3840, 2160), max.getVideoSize());
            assertEquals(new Size(1280, 720), max.getCaptureSize());
            assertNotNull(max.getCamcorderProfile());
            assertNull(max.getEncoderProfiles());

            // A camera name that is not a number yields an invalid feature with no video or
            // capture size.
            ResolutionFeature named = new ResolutionFeature(null, ResolutionPreset.max, "front");
            assertFalse(named.isValid());
            assertNull(named.getVideoSize());
            assertNull(named.getCaptureSize());
        } finally {
            // SDK_INT is a static field shared with all tests, so it is put back even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void noiseReductionOnlyWhenTheCameraReportsModes() {
        // Built directly from empty metadata, so any key found afterwards was set by the feature.
        CaptureRequest.Builder withModes = new CaptureRequest.Builder(new CameraMetadataNative(), false, -1, "0", null);
        // The camera reports modes 0 and 1, and the feature then sets the FAST mode on the
        // request.
        new NoiseReductionFeature(() -> new int[] {0, 1}).configureCaptureRequest(withModes);
        assertEquals(Integer.valueOf(CaptureRequest.NOISE_REDUCTION_MODE_FAST), withModes.get(CaptureRequest.NOISE_REDUCTION_MODE));

        CaptureRequest.Builder without = new CaptureRequest.Builder(new CameraMetadataNative(), false, -1, "0", null);
        // With no reported modes the feature sets nothing, so the key stays null.
        new NoiseReductionFeature(() -> null).configureCaptureRequest(without);
        assertNull(without.get(CaptureRequest.NOISE_REDUCTION_MODE));
    }

    @Test
    public void imageNames() {
        // The text form lists each field by name, including a null color filter.
        assertEquals("Drawable(id=1, contentDescription=2, colorFilter=null)", new Image.DrawableImage(1, 2, null).toString());
    }
}
