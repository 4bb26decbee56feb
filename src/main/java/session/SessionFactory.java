/*
 * Provider that builds a new Session from the current values of three injected providers: client
 * info, device info and the config holder. The static create and newSession helpers let callers
 * build the factory, or a Session, directly without going through the provider.
 */
package session;

import info.ClientInfo;
import info.DeviceInfo;
import javax.inject.Provider;
import settings.ConfigHolder;

public final class SessionFactory implements Provider<Session> {

    private final Provider<ClientInfo> clientProvider;
    private final Provider<DeviceInfo> deviceProvider;
    private final Provider<ConfigHolder> configProvider;

    public SessionFactory(Provider<ClientInfo> clientProvider, Provider<DeviceInfo> deviceProvider, Provider<ConfigHolder> configProvider) {
        this.clientProvider = clientProvider;
        this.deviceProvider = deviceProvider;
        this.configProvider = configProvider;
    }

    public static SessionFactory create(Provider<ClientInfo> clientProvider, Provider<DeviceInfo> deviceProvider, Provider<ConfigHolder> configProvider) {
        return new SessionFactory(clientProvider, deviceProvider, configProvider);
    }

    public static Session newSession(ClientInfo clientInfo, DeviceInfo deviceInfo, ConfigHolder configHolder) {
        return new Session(clientInfo, deviceInfo, configHolder);
    }

    @Override
    public Session get() {
        // Every call pulls fresh values from all three providers and returns a distinct Session;
        // nothing is cached.
        return newSession(clientProvider.get(), deviceProvider.get(), configProvider.get());
    }
}
