package settings;

/**
 * The configuration a session runs with.
 */
public class ConfigHolder {
}
