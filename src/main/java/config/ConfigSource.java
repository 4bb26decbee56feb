/*
 * Contract for supplying a request timestamp and the client's app id, channel, secret and key as
 * strings.
 */
package config;

public interface ConfigSource {
    String getTimestamp();

    String getAppId();

    String getChannel();

    String getSecret();

    String getKey();
}
