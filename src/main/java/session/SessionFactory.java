package session;

import info.ClientInfo;
import info.DeviceInfo;
import provider.LazyProvider;
import settings.ConfigHolder;
import inject.Provider;

/**
 * Builds a new Session on every get(). Nothing is cached or shared between calls.
 */
public final class SessionFactory implements Provider<Session> {

    private final LazyProvider<ClientInfo> clientProvider;
    private final LazyProvider<DeviceInfo> deviceProvider;
    private final LazyProvider<ConfigHolder> configProvider;

    public SessionFactory(LazyProvider<ClientInfo> clientProvider, LazyProvider<DeviceInfo> deviceProvider, LazyProvider<ConfigHolder> configProvider) {
        this.clientProvider = clientProvider;
        this.deviceProvider = deviceProvider;
        this.configProvider = configProvider;
    }

    public static SessionFactory create(LazyProvider<ClientInfo> clientProvider, LazyProvider<DeviceInfo> deviceProvider, LazyProvider<ConfigHolder> configProvider) {
        return new SessionFactory(clientProvider, deviceProvider, configProvider);
    }

    /**
     * Builds a Session directly from the three dependencies, without needing a factory instance.
     */
    public static Session newSession(ClientInfo clientInfo, DeviceInfo deviceInfo, ConfigHolder configHolder) {
        return new Session(clientInfo, deviceInfo, configHolder);
    }

    @Override
    public Session get() {
        // Dependencies are resolved on each call, not when the factory is created.
        return newSession(clientProvider.get(), deviceProvider.get(), configProvider.get());
    }
}
