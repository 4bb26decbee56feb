package camera.profiles;

/**
 * Resolution presets, ordered from lowest to highest.
 */
public enum ResolutionPreset {
  /**
   * The order matters, because computeSize compares these ordinals against high.
   */
  low,
  medium,
  high,
  veryHigh,
  ultraHigh,
  max
}
