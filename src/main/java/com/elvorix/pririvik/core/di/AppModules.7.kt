package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoader
import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.admin.dashboard.data.AdminDashboardRemoteDataSource
import com.elvorix.pririvik.features.admin.users.data.AdminUsersRemoteDataSource
import com.elvorix.pririvik.features.admin.usersessions.data.UserSessionsRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.AgendaRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.ClubsRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.AppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.RemoteAppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.EvaluateStartupConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.data.CreditsRemoteDataSource
import com.elvorix.pririvik.features.loading.presentation.LoadingViewModel
import com.elvorix.pririvik.features.login.data.AuthRemoteDataSource
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import com.elvorix.pririvik.features.profile.data.UserProfileRemoteDataSource
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.sportevent.data.SportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.SportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.support.data.SupportRemoteDataSource

import io.ktor.client.HttpClient

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Private, so its registrations reach Koin only through the list that appModules returns.
 */
private fun configurationModule(
    backendRemoteDataSources: BackendRemoteDataSources,
    mapProviderConfig: MapProviderConfig,
    externalMapLauncher: ExternalMapLauncher,
) = module {
    // One client for the whole app; the image loader below resolves this same instance through
    // get().
    single<HttpClient> { createApiHttpClient() }
    // Values created outside Koin by the caller are exposed as singletons so they can be injected
    // like any other dependency.
    single<MapProviderConfig> { mapProviderConfig }
    single<ExternalMapLauncher> { externalMapLauncher }
    single<RemoteImageLoader> { KtorRemoteImageLoader(get()) }
    // These lambdas only hand back objects the caller already built, so Koin never creates them
    // and every lookup returns that same instance.
    single<AppConfigurationRemoteDataSource> { backendRemoteDataSources.configuration }
    single<AuthRemoteDataSource> { backendRemoteDataSources.auth }
    single<UserProfileRemoteDataSource> { backendRemoteDataSources.userProfile }
    single<CreditsRemoteDataSource> { backendRemoteDataSources.credits }
    single<AdminDashboardRemoteDataSource> { backendRemoteDataSources.adminDashboard }
    single<UserSessionsRemoteDataSource> { backendRemoteDataSources.userSessions }
    single<AdminUsersRemoteDataSource> { backendRemoteDataSources.adminUsers }
    single<SupportRemoteDataSource> { backendRemoteDataSources.support }
    single<ClubsRemoteDataSource> { backendRemoteDataSources.clubs }
    single<AgendaRemoteDataSource> { backendRemoteDataSources.agenda }
    single<SportEventRemoteDataSource> { backendRemoteDataSources.sportEvent }
    single<SportEventEditorRemoteDataSource> { backendRemoteDataSources.sportEventEditor }

    // Singleton, so every use case built below shares one repository even though the use cases
    // themselves are factories.
    single<AppConfigurationRepository> {
        RemoteAppConfigurationRepository(remoteDataSource = get())
    }
    // Factories give a new instance on every injection, so these use cases keep no state between
    // screens.
    factory { LoadAppConfigurationUseCase(repository = get()) }
    factory { EvaluateStartupConfigurationUseCase() }
    // Each resolution builds a new LoadAppConfigurationUseCase for this use case, but it reads
    // through the same repository singleton.
    factory {
        CheckAppUpdateAvailabilityUseCase(
            get<LoadAppConfigurationUseCase>(),
        )
    }

    // viewModelOf fills every constructor parameter with get(), so each one must be registered in
    // one of the modules that appModules returns.
    viewModelOf(::LoadingViewModel)
    viewModelOf(::SettingsViewModel)
}

/**
 * Platform objects are passed in rather than built here, so each platform's startup supplies its
 * own implementations to the same module graph.
 */
fun appModules(
    appPlatform: AppPlatform,
    backendRemoteDataSources: BackendRemoteDataSources,
    authSessionStore: AuthSessionStore,
    clientSessionInfoProvider: ClientSessionInfoProvider,
    biometricAccessManager: BiometricAccessManager,
    mapProviderConfig: MapProviderConfig,
    notificationSettingsManager: NotificationSettingsManager,
    searchMapViewportStore: SearchMapViewportStore,
    deviceLocationProvider: DeviceLocationProvider,
    externalMapLauncher: ExternalMapLauncher,
    avatarImagePicker: AvatarImagePicker,
): List<Module> = listOf(
    configurationModule(backendRemoteDataSources, mapProviderConfig, externalMapLauncher),
    loginModule(
        authSessionStore = authSessionStore,
        clientSessionInfoProvider = clientSessionInfoProvider,
        biometricAccessManager = biometricAccessManager,
    ),
    mainModule(
        searchMapViewportStore = searchMapViewportStore,
        deviceLocationProvider = deviceLocationProvider,
    ),
    agendaModule(notificationSettingsManager),
    profileModule(avatarImagePicker),
    creditsModule,
    supportModule,
    adminModule,
    clubsModule,
)
