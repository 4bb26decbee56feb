/*
 * Bundles a client, a device and a configuration in final fields set once by the constructor,
 * stored as given without null checks or copies.
 */
package session;

import info.ClientInfo;
import info.DeviceInfo;
import settings.ConfigHolder;

/**
 * One session, built from the client, the device and the configuration it runs with.
 */
public final class Session {
    private final ClientInfo clientInfo;
    private final DeviceInfo deviceInfo;
    private final ConfigHolder configHolder;

    public Session(ClientInfo clientInfo, DeviceInfo deviceInfo, ConfigHolder configHolder) {
        this.clientInfo = clientInfo;
        this.deviceInfo = deviceInfo;
        this.configHolder = configHolder;
    }
}
