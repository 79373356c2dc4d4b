/*
 * Starts the Koin dependency container by forwarding the platform services and backend data
 * sources into appModules and registering the modules it returns. Callers must supply the
 * platform, the data sources, the session store and the client session info, and every other
 * service has a default. initKoin must run before any code resolves a dependency from Koin.
 */
package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.InMemorySearchMapViewportStore
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.MapTilerStreetsMapProvider
import com.elvorix.pririvik.core.location.NoOpDeviceLocationProvider
import com.elvorix.pririvik.core.location.NoOpExternalMapLauncher
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import com.elvorix.pririvik.features.login.domain.NoOpBiometricAccessManager
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.NoOpAvatarImagePicker

import org.koin.core.context.startKoin

/**
 * Kotlin evaluates each default expression on every call that omits that argument, so each omitted
 * service gets a new instance created here rather than a shared one.
 */
internal fun initKoin(
    appPlatform: AppPlatform,
    backendRemoteDataSources: BackendRemoteDataSources,
    authSessionStore: AuthSessionStore,
    clientSessionInfoProvider: ClientSessionInfoProvider,
    biometricAccessManager: BiometricAccessManager = NoOpBiometricAccessManager(),
    mapProviderConfig: MapProviderConfig = MapTilerStreetsMapProvider.fromApiKey(apiKey = "", tileServerUrl = "", geocodingUrl = ""),
    notificationSettingsManager: NotificationSettingsManager = NotificationSettingsManager(),
    searchMapViewportStore: SearchMapViewportStore = InMemorySearchMapViewportStore(),
    deviceLocationProvider: DeviceLocationProvider = NoOpDeviceLocationProvider(),
    externalMapLauncher: ExternalMapLauncher = NoOpExternalMapLauncher(),
    avatarImagePicker: AvatarImagePicker = NoOpAvatarImagePicker(),
) {
    // startKoin installs the global Koin context and throws if one is already running, so a second
    // call to initKoin without stopKoin fails.
    startKoin {
        // Every argument is passed to appModules by name, so reordering the parameters of
        // appModules cannot route a service to the wrong slot.
        modules(
            appModules(
                appPlatform = appPlatform,
                backendRemoteDataSources = backendRemoteDataSources,
                authSessionStore = authSessionStore,
                clientSessionInfoProvider = clientSessionInfoProvider,
                biometricAccessManager = biometricAccessManager,
                mapProviderConfig = mapProviderConfig,
                notificationSettingsManager = notificationSettingsManager,
                searchMapViewportStore = searchMapViewportStore,
                deviceLocationProvider = deviceLocationProvider,
                externalMapLauncher = externalMapLauncher,
                avatarImagePicker = avatarImagePicker,
            ),
        )
    }
}
