package info;

/**
 * The client a session runs for.
 */
public class ClientInfo {
}
