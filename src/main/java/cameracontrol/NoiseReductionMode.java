/*
 * Five constants named in lower camel case; valueOf accepts only these exact spellings.
 */
package cameracontrol;

/**
 * Noise reduction modes that NoiseReductionFeature maps to capture request constants.
 */
public enum NoiseReductionMode {
    off,
    fast,
    highQuality,
    minimal,
    zeroShutterLag
}
