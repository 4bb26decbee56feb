/*
 * Supplies fixed client credentials (app id, API key, secret and channel) through the ConfigSource
 * interface, plus a current timestamp string, all from one shared instance.
 */
package config;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ClientConfig implements ConfigSource{

    public static final ClientConfig INSTANCE = new ClientConfig();

    private static final String appId = "YOUR_APP_ID";
    private static final String apiKey = "YOUR_API_KEY";
    private static final String secret = "YOUR_API_SECRET";
    private static final String channel = "7";

    /**
     * The constructor is private, so INSTANCE, built when the class loads, is the only object, and
     * every getter returns the same static value.
     */
    private ClientConfig() {

    }

    @Override
    public String getTimestamp() {
        long currentTime = System.currentTimeMillis();
        // toSeconds truncates, so the leftover computed below stays between 0 and 999 for
        // non-negative clock values.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(currentTime);
        // The result is seconds, a dot, then the leftover milliseconds padded to three digits. For
        // example, 12345 ms gives "12.345" and 12005 gives "12.005".
        long millis = currentTime - TimeUnit.SECONDS.toMillis(seconds);
        return seconds + "." + String.format(Locale.US, "%03d", millis);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getKey() {
        return apiKey;
    }
}
