/*
 * Works out which recording profile and which sizes to use for one camera from a resolution
 * preset. The constructor parses the camera name as a decimal id and then calls configure, which
 * keeps either an EncoderProfiles or a CamcorderProfile together with the video size read from it.
 * It also derives a capture size through computeSize, which caps the preset at high first. Each
 * profile lookup starts at the quality the preset asks for and steps down until the device reports
 * that quality. A camera name that does not parse leaves every profile and size field null.
 */
package camera.profiles;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.os.Build;
import android.util.Size;

import features.CameraFeature;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.SdkCapabilityChecker;

/**
 * Controls the resolution configuration of the camera.
 *
 * <p>The resolution configuration is used for choosing the video profile and capture size.
 */
public class ResolutionFeature extends CameraFeature<ResolutionPreset> {
  /**
   * Holds -1 when the camera name is not a decimal integer; isValid and both profile lookups
   * reject any negative value.
   */
  private int cameraId;
  private CamcorderProfile camcorderProfile;
  private Size captureSize;
  private Size videoSize;
  private ResolutionPreset resolutionPreset;
  private EncoderProfiles encoderProfiles;
  /**
   * Creates a new instance of the {@link ResolutionFeature}.
   *
   * @param cameraProperties Collection of characteristics for the current camera device.
   * @param resolutionPreset Name of the preset to apply.
   * @param cameraName Name of the camera.
   */
  public ResolutionFeature(
      CameraProperties cameraProperties, ResolutionPreset resolutionPreset, String cameraName) {
    super(cameraProperties);
    this.resolutionPreset = resolutionPreset;

    try {
      // Radix 10, so "0" gives 0, while a name such as "front" throws and is handled below.
      this.cameraId = Integer.parseInt(cameraName, 10);
    } catch (NumberFormatException e) {
      this.cameraId = -1;
      // Skipping configure leaves videoSize, captureSize and both profile fields null, so their
      // getters return null for such a camera.
      return;
    }

    configure(resolutionPreset, this.cameraId);
  }

  /** Computes the capture {@link Size} from the preset, capped at {@link ResolutionPreset#high}. */
  static Size computeSize(int cameraId, ResolutionPreset resolutionPreset) {
    // Ordinals follow the enum order low..max. For example, max (5) is above high (2) and becomes
    // high, so the capture size search never starts above 720P.
    if (resolutionPreset.ordinal() > ResolutionPreset.high.ordinal()) {
      resolutionPreset = ResolutionPreset.high;
    }

    Size size;
    if (SdkCapabilityChecker.supportsEncoderProfiles()) {
      EncoderProfiles profiles =
          ResolutionFeature.getBestAvailableEncoderProfiles(cameraId, resolutionPreset);
      // Only the first video profile is read; if that entry is null the size comes from the
      // CamcorderProfile search instead.
      EncoderProfiles.VideoProfile videoProfile = profiles.getVideoProfiles().get(0);
      if (videoProfile != null) {
        size = new Size(videoProfile.getWidth(), videoProfile.getHeight());
      } else {
        CamcorderProfile camcorderProfile =
            ResolutionFeature.getBestAvailableCamcorderProfile(cameraId, resolutionPreset);
        size = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
      }
    } else {
      CamcorderProfile camcorderProfile =
          ResolutionFeature.getBestAvailableCamcorderProfile(cameraId, resolutionPreset);
      size = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
    }

    return size;
  }

  private void configure(ResolutionPreset resolution, int cameraId) {
    // A name that parses to a negative number, such as "-3", reaches this point and is also left
    // unconfigured.
    if (!isValid()) {
      return;
    }

    if (SdkCapabilityChecker.supportsEncoderProfiles()) {
      boolean validVideoProfileFound = false;
      // Cleared first so that, after this branch, only the profile type that supplied videoSize is
      // set.
      camcorderProfile = null;
      encoderProfiles =
          ResolutionFeature.getBestAvailableEncoderProfiles(cameraId, resolution);
      EncoderProfiles.VideoProfile videoProfile = encoderProfiles.getVideoProfiles().get(0);
      if (videoProfile != null) {
        validVideoProfileFound = true;
        videoSize = new Size(videoProfile.getWidth(), videoProfile.getHeight());
      }

      if (!validVideoProfileFound) {
        // Dropped because it had no usable video profile, so callers fall back to
        // getCamcorderProfile.
        encoderProfiles = null;
        camcorderProfile =
            ResolutionFeature.getBestAvailableCamcorderProfile(cameraId, resolution);
        videoSize = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
      }
    } else {
      encoderProfiles = null;
      camcorderProfile =
          ResolutionFeature.getBestAvailableCamcorderProfile(cameraId, resolution);
      videoSize = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
    }
    // Uses the capped preset, so the two sizes can differ. With max on a device that has 2160P,
    // videoSize comes from QUALITY_HIGH, while captureSize comes from 720P or lower.
    captureSize = computeSize(cameraId, resolution);
  }

  @TargetApi(Build.VERSION_CODES.S)
  public static EncoderProfiles getBestAvailableEncoderProfiles(
      int cameraId, ResolutionPreset preset) {
    // AssertionError is an Error, so a caller's catch of Exception will not stop it.
    if (cameraId < 0) {
      throw new AssertionError(
          "getBestAvailableCamcorderProfileForResolutionPreset can only be used with valid (>=0) camera identifiers.");
    }

    String cameraIdString = Integer.toString(cameraId);
    // Cases fall through on purpose: each one returns its quality if the device has it, and
    // otherwise drops to the next lower case. For example, veryHigh on a camera without 1080P but
    // with 720P returns the 720P profiles.
    switch (preset) {
      case max:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_HIGH);
        }
      case ultraHigh:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_2160P);
        }
      case veryHigh:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_1080P);
        }
      case high:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_720P);
        }
      case medium:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_480P);
        }
      case low:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_QVGA);
        }
      default:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
          return CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_LOW);
        } else {
          // Reached only when not even QUALITY_LOW exists for this camera id.
          throw new IllegalArgumentException(
              "No capture session available for current capture session.");
        }
    }
  }

  /**
   * Uses the same step-down ladder as getBestAvailableEncoderProfiles, but it takes the numeric id
   * and returns a single CamcorderProfile.
   */
  @TargetApi(Build.VERSION_CODES.R)
  public static CamcorderProfile getBestAvailableCamcorderProfile(
      int cameraId, ResolutionPreset preset) {
    if (cameraId < 0) {
      throw new AssertionError(
          "getBestAvailableCamcorderProfileForResolutionPreset can only be used with valid (>=0) camera identifiers.");
    }

    switch (preset) {
      // All of these cases deliberately fall through to get the best available profile.
      case max:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        }
      case ultraHigh:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
        }
      case veryHigh:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
        }
      case high:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
        }
      case medium:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        }
      case low:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
        }
      // Every preset has its own case, so this branch is reached only by falling through from low.
      default:
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
          return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
        } else {
          throw new IllegalArgumentException(
              "No capture session available for current capture session.");
        }
    }
  }

  @Override
  public void configureCaptureRequest(CaptureRequest.Builder requestBuilder) {
    // The resolution needs no capture request settings.
  }

  /**
   * True only when the camera name parsed to zero or a positive integer.
   */
  public boolean isValid() {
    return cameraId >= 0;
  }

  /**
   * Gets the video size of the chosen profile.
   *
   * @return The video size.
   */
  public Size getVideoSize() {
    return videoSize;
  }

  /**
   * Gets the capture size computed from the preset.
   *
   * @return The capture size.
   */
  public Size getCaptureSize() {
    return captureSize;
  }

  /**
   * Null when configure fell back to a CamcorderProfile or the camera id is invalid.
   */
  public EncoderProfiles getEncoderProfiles() {
    return encoderProfiles;
  }

  /**
   * Null when an encoder profile supplied the video size or the camera id is invalid.
   */
  public CamcorderProfile getCamcorderProfile() {
    return camcorderProfile;
  }
}
