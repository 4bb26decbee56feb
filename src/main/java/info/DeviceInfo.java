package info;

/**
 * The device a session runs on.
 */
public class DeviceInfo {
}
