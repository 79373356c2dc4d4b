/*
 * Builds the Koin dependency graph for the app and returns it as a list of nine modules, one per
 * feature area. Objects made by the platform, such as the session store, biometric manager,
 * location provider, map launcher and avatar picker, come in as arguments and are registered as
 * singles, so every injection point gets that same instance. Each feature module binds a remote
 * repository as a single, its use cases as factories and its view models through Koin's view model
 * DSL. Definitions in one module freely reach definitions in another, for example the clubs
 * repository uses the login module's AuthRepository and the configuration module's
 * ClubsRemoteDataSource. Koin resolves these links only when an instance is first requested, so
 * the modules must all be loaded into one container, but the list order does not matter.
 */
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
import com.elvorix.pririvik.features.admin.dashboard.data.RemoteAdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.GetAdminDashboardUseCase
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardViewModel
import com.elvorix.pririvik.features.admin.users.data.AdminUsersRemoteDataSource
import com.elvorix.pririvik.features.admin.users.data.RemoteAdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.GetAdminUsersUseCase
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersViewModel
import com.elvorix.pririvik.features.admin.usersessions.data.RemoteUserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.data.UserSessionsRemoteDataSource
import com.elvorix.pririvik.features.admin.usersessions.domain.GetUserSessionsUseCase
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsViewModel
import com.elvorix.pririvik.features.agenda.data.AgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AgendaRepository
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.data.ClubsRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.RemoteClubsRepository
import com.elvorix.pririvik.features.clubs.domain.ChangeClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.CreateClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeletePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubCreditsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubOpenEventsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPaymentsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerOfMonthUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerRatingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStandingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStatisticsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubAttendanceParticipantsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.PurchaseClubCreditUnlockUseCase
import com.elvorix.pririvik.features.clubs.domain.RemoveClubAttendanceParticipantUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationUseCase
import com.elvorix.pririvik.features.clubs.domain.SetClubArchivedUseCase
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubUseCase
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsUseCase
import com.elvorix.pririvik.features.clubs.domain.UpdateClubAttendanceResultUseCase
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.configuration.data.AppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.RemoteAppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.EvaluateStartupConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.data.CreditsRemoteDataSource
import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import com.elvorix.pririvik.features.credits.domain.CreditsRepository
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.ObserveCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.RecordDailyAccessUseCase
import com.elvorix.pririvik.features.loading.presentation.LoadingViewModel
import com.elvorix.pririvik.features.login.data.AuthRemoteDataSource
import com.elvorix.pririvik.features.login.data.RemoteAuthRepository
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import com.elvorix.pririvik.features.login.domain.EnterAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.ExitAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentUserUseCase
import com.elvorix.pririvik.features.login.domain.ImpersonateUserUseCase
import com.elvorix.pririvik.features.login.domain.LoginUseCase
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.domain.LogoutUseCase
import com.elvorix.pririvik.features.login.domain.RegisterUseCase
import com.elvorix.pririvik.features.login.domain.RequestPasswordResetUseCase
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionUseCase
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsUseCase
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase
import com.elvorix.pririvik.features.login.presentation.LoginViewModel
import com.elvorix.pririvik.features.login.presentation.SessionViewModel
import com.elvorix.pririvik.features.profile.data.RemoteUserProfileRepository
import com.elvorix.pririvik.features.profile.data.UserProfileRemoteDataSource
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.ChangePasswordUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.GetPublicUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.ObserveCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserAvatarUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UserProfileRepository
import com.elvorix.pririvik.features.profile.presentation.ProfileViewModel
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.data.SportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.domain.SportEventRepository
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventViewModel
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.data.SportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.sportevents.domain.SportEventEditorRepository
import com.elvorix.pririvik.features.support.data.RemoteSupportRepository
import com.elvorix.pririvik.features.support.data.SupportRemoteDataSource
import com.elvorix.pririvik.features.support.domain.GetMySupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.GetPendingSupportSummaryUseCase
import com.elvorix.pririvik.features.support.domain.GetSupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.SubmitSupportRequestUseCase
import com.elvorix.pririvik.features.support.domain.SupportRepository
import com.elvorix.pririvik.features.support.domain.UpdateSupportRequestUseCase
import com.elvorix.pririvik.features.support.presentation.SupportViewModel
import com.elvorix.pririvik.core.location.GeocodeLocationUseCase
import com.elvorix.pririvik.core.location.GeocodingRepository
import com.elvorix.pririvik.core.location.data.MapTilerGeocodingRepository
import com.elvorix.pririvik.features.clubs.domain.SearchClubsInMapBoundsUseCase
import com.elvorix.pririvik.features.main.domain.GetCurrentDateLabelUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.main.presentation.MainViewModel
import com.elvorix.pririvik.features.main.presentation.SearchSportEventMapViewModel
import io.ktor.client.HttpClient
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The extension function reference Module::creditsModuleDeclaration has the type Module.() ->
 * Unit, which is the type Koin's module builder expects, so it stands in for a lambda block.
 * Because this module and the next three are top-level vals, each is built only once and the same
 * Module object is returned on every call to appModules.
 */
private val creditsModule = module(moduleDeclaration = Module::creditsModuleDeclaration)

private val supportModule = module(moduleDeclaration = Module::supportModuleDeclaration)

private val adminModule = module(moduleDeclaration = Module::adminModuleDeclaration)

/**
 * clubsModuleDeclaration takes the Module as an ordinary parameter, not as a receiver. Kotlin
 * still accepts the reference here, because a function type (Module) -> Unit can be passed where
 * Module.() -> Unit is expected.
 */
private val clubsModule = module(moduleDeclaration = ::clubsModuleDeclaration)

/**
 * Unlike the top-level module vals, this builds a new Module on each call, because it has to
 * capture the three platform objects passed in.
 */
private fun loginModule(
    authSessionStore: AuthSessionStore,
    clientSessionInfoProvider: ClientSessionInfoProvider,
    biometricAccessManager: BiometricAccessManager,
) = module {
    // The lambda returns the captured object, so Koin never constructs an AuthSessionStore itself.
    // Every get<AuthSessionStore>() returns this instance, and it is bound only under its declared
    // parameter type.
    single { authSessionStore }
    single { clientSessionInfoProvider }
    single { biometricAccessManager }
    // This is a single, so the login flow and the repositories that ask for a
    // SessionExpirationManager, such as the clubs repository, all share one instance and therefore
    // one expiration state.
    single { SessionExpirationManager(get()) }
    // AuthRepository is bound to its remote implementation as a single. Its two constructor
    // arguments are inferred from RemoteAuthRepository's parameter types and resolved when the
    // repository is first requested.
    single<AuthRepository> {
        RemoteAuthRepository(
            get(),
            get()
        )
    }
    // Factories give each caller a new instance. LoginValidator needs no dependencies, so it costs
    // only a constructor call each time it is requested.
    factory { LoginValidator() }
    factory { LoginUseCase(get(), get()) }
    factory { GetCurrentUserUseCase(get()) }
    factory { GetCurrentSessionUseCase(get()) }
    factory { EnterAdminModeUseCase(get(), get()) }
    factory { ExitAdminModeUseCase(get(), get()) }
    factory { ImpersonateUserUseCase(get(), get()) }
    factory { SearchImpersonationTargetsUseCase(get()) }
    factory { StopImpersonationUseCase(get(), get()) }
    // This takes three resolved arguments where most login use cases take one or two. Each
    // argument's type comes from RestoreLoginSessionUseCase's constructor, so reordering those
    // parameters needs no change here.
    factory { RestoreLoginSessionUseCase(get(), get(), get()) }
    factory { RegisterUseCase(get(), get()) }
    factory { RequestPasswordResetUseCase(get()) }
    factory { LogoutUseCase(get(), get()) }
    // viewModelOf calls the constructor reference and fills every parameter with get(). If any
    // parameter type has no definition, Koin throws when the view model is created, not when the
    // module is loaded.
    viewModelOf(::LoginViewModel)
    viewModelOf(::SessionViewModel)
}

/**
 * This wraps agendaModuleDeclaration and passes the module under construction as this, so the
 * agenda definitions are registered directly into it.
 */
private fun agendaModule(notificationSettingsManager: NotificationSettingsManager) = module {
    agendaModuleDeclaration(notificationSettingsManager, this)
}

// Registers the credits definitions: a singleton repository and its use cases.
private fun Module.creditsModuleDeclaration() {
    single<CreditsRepository> {
        RemoteCreditsRepository(
            get(),
            get(),
            get(),
        )
    }
    factory { GetCreditOverviewUseCase(get()) }
    factory { CreateCreditInvitationUseCase(get()) }
    factory { ObserveCreditOverviewUseCase(get()) }
    factory { RecordDailyAccessUseCase(get()) }
}

// Koin definitions for the agenda, sport events and their editors.
private fun agendaModuleDeclaration(
    notificationSettingsManager: NotificationSettingsManager,
    module: Module,
) = with(module) {
    // NotificationSettingsManager is registered here, in the agenda module. Any other module that
    // injects it resolves this same captured instance.
    single { notificationSettingsManager }
    // A single with no constructor arguments, so every definition that receives a
    // SportEventChangeNotifier shares one instance.
    single { SportEventChangeNotifier() }
    // The agenda, sport event and sport event editor repositories are each a single built from
    // three resolved arguments. The remote data sources they depend on are bound in
    // configurationModuleDeclaration.
    single<AgendaRepository> { RemoteAgendaRepository(get(), get(), get()) }
    single<SportEventRepository> { RemoteSportEventRepository(get(), get(), get()) }
    single<SportEventEditorRepository> { RemoteSportEventEditorRepository(get(), get(), get()) }

    factory { GetUserAgendaUseCase(get()) }
    factory { GetStandaloneSportEventParticipantsUseCase(get()) }
    factory { ManageStandaloneSportEventParticipantsUseCase(get()) }
    // The clubs view model also injects SaveSportEventAttendanceUseCase, together with
    // GetActiveSportsUseCase and DeleteEditableSportEventUseCase below. Moving any of these out of
    // the loaded modules breaks ClubsViewModel creation.
    factory { SaveSportEventAttendanceUseCase(get()) }
    factory { SaveSportEventPublicationUseCase(get()) }
    factory { SaveStandaloneSportEventRegistrationUseCase(get()) }
    factory { SynchronizePendingAttendanceReminderUseCase(get()) }
    factory { SynchronizeAttendanceChangeNotificationsUseCase(get()) }
    factory { SynchronizeNewClubEventNotificationsUseCase(get()) }
    factory { SynchronizeAttendanceConfirmationRemindersUseCase(get()) }
    factory { CreateSportEventUseCase(get()) }
    factory { GetActiveSportsUseCase(get()) }
    factory { GetEditableSportEventUseCase(get()) }
    factory { SaveEditableSportEventUseCase(get()) }
    factory { DeleteEditableSportEventUseCase(get()) }
    // The club round template and creation use cases depend on SportEventEditorRepository, which
    // is bound in this module, so they are registered here rather than in the clubs module.
    factory { GetClubRoundCreationTemplateUseCase(get()) }
    factory { CreateClubRoundUseCase(get()) }

    // Both view models get their constructor arguments through viewModelOf. They can therefore
    // draw on any definition in the loaded modules, not only on the ones listed above.
    viewModelOf(::AgendaViewModel)
    viewModelOf(::CreateSportEventViewModel)
}

/**
 * This works the same way as agendaModule: a fresh Module that captures the viewport store and the
 * location provider, and delegates registration to configureMainModule.
 */
private fun mainModule(
    searchMapViewportStore: SearchMapViewportStore,
    deviceLocationProvider: DeviceLocationProvider,
): Module = module {
    configureMainModule(searchMapViewportStore, deviceLocationProvider, this)
}

// The main shell's definitions: the date label, the map search and its view models.
private fun configureMainModule(
    searchMapViewportStore: SearchMapViewportStore,
    deviceLocationProvider: DeviceLocationProvider,
    module: Module,
) = with(module) {
    // The viewport store is a single, so every consumer that resolves SearchMapViewportStore
    // shares the same captured instance.
    single { searchMapViewportStore }
    single { deviceLocationProvider }
    // The geocoding interface is bound to its MapTiler implementation as a single. Its two
    // arguments are resolved by the parameter types of MapTilerGeocodingRepository's constructor.
    single<GeocodingRepository> { MapTilerGeocodingRepository(get(), get()) }
    // A factory with no dependencies, so each request builds a new GetCurrentDateLabelUseCase.
    factory { GetCurrentDateLabelUseCase() }
    factory { GeocodeLocationUseCase(get()) }
    factory { SearchSportEventsInMapBoundsUseCase(get()) }
    factory { SearchClubsInMapBoundsUseCase(get()) }
    // Registered in the main module because the map search view models use it, even though its
    // type lives in the sport events domain package.
    factory { SaveSportEventJoinRequestUseCase(get()) }
    viewModelOf(::MainViewModel)
    viewModelOf(::SearchSportEventMapViewModel)
}

/**
 * Define el modulo de Koin del perfil de usuario.
 *
 * Recibe el selector de avatar ya creado y lo registra como single.
 */
fun profileModule(avatarImagePicker: AvatarImagePicker) = module {
    // Binding the picker as a single makes every get<AvatarImagePicker>() return the same object
    // the platform passed in.
    single { avatarImagePicker }
    // Repositorio remoto: AuthRepository, UserProfileRemoteDataSource y SessionExpirationManager
    single<UserProfileRepository> {
        // The repository is a single, so all six profile use cases below share one
        // RemoteUserProfileRepository and whatever profile state it keeps.
        RemoteUserProfileRepository(
            get(),
            get(),
            get()
        )
    }

    factory { GetCurrentUserProfileUseCase(get()) }
    factory { GetPublicUserProfileUseCase(get()) }
    factory { ObserveCurrentUserProfileUseCase(get()) }
    factory { ChangePasswordUseCase(get()) }
    factory { UpdateUserAvatarUseCase(get()) }
    factory { UpdateUserProfileUseCase(get()) }

    // Unlike the other feature modules, profileModule is public, so code outside this file can
    // build this module directly from an AvatarImagePicker.
    viewModelOf(::ProfileViewModel)
    viewModelOf(::PublicUserProfileViewModel)

}

// Registers the support feature in Koin: the repository, the support use cases and the support view model.
private fun Module.supportModuleDeclaration() {
    // SupportRepository is a single, and each of the five support use-case factories wraps this
    // same instance.
    single<SupportRepository> { RemoteSupportRepository(get(), get(), get()) }
    factory { SubmitSupportRequestUseCase(get()) }
    factory { GetSupportRequestsUseCase(get()) }
    factory { GetPendingSupportSummaryUseCase(get()) }
    factory { GetMySupportRequestsUseCase(get()) }
    factory { UpdateSupportRequestUseCase(get()) }
    // This uses an explicit lambda instead of viewModelOf. The five get() calls are matched to
    // SupportViewModel's parameters by position, with each type inferred from its constructor.
    viewModel { SupportViewModel(get(), get(), get(), get(), get()) }
}

// Koin module that wires the admin repositories, use cases and view models.
private fun Module.adminModuleDeclaration() {
    // Each admin area has its own repository interface bound to a remote implementation with three
    // resolved arguments. All three are singles, so the admin use cases share them.
    single<AdminDashboardRepository> { RemoteAdminDashboardRepository(get(), get(), get()) }
    single<UserSessionsRepository> { RemoteUserSessionsRepository(get(), get(), get()) }
    single<AdminUsersRepository> { RemoteAdminUsersRepository(get(), get(), get()) }

    factory { GetAdminDashboardUseCase(get()) }
    factory { GetUserSessionsUseCase(get()) }
    factory { GetAdminUsersUseCase(get()) }
    factory { DeactivateAdminUserUseCase(get()) }
    factory { ActivateAdminUserUseCase(get()) }
    factory { RewardAdminUserUseCase(get()) }

    // The three admin view models resolve their use cases by constructor type through viewModelOf.
    viewModelOf(::AdminDashboardViewModel)
    viewModelOf(::UserSessionsViewModel)
    viewModelOf(::AdminUsersViewModel)
}

// Koin bindings for the clubs feature: the clubs repository, its use cases and the clubs view model.
private fun clubsModuleDeclaration(module: Module) {
// The explicit type arguments show where each dependency comes from: AuthRepository and
// SessionExpirationManager from the login module, and ClubsRemoteDataSource from the configuration
// module. They must follow the order of RemoteClubsRepository's constructor.
module.single<ClubsRepository> {
    RemoteClubsRepository(
        get<AuthRepository>(),
        get<ClubsRemoteDataSource>(),
        get<SessionExpirationManager>(),
    )
}
// The thirty-five use-case factories that follow each take the single ClubsRepository. Every
// use-case instance is new, but all of them share one repository.
module.factory { GetUserClubsUseCase(get<ClubsRepository>()) }
module.factory { CreateClubUseCase(get<ClubsRepository>()) }
module.factory { DeleteClubUseCase(get<ClubsRepository>()) }
module.factory { SetClubArchivedUseCase(get<ClubsRepository>()) }
module.factory { RequestClubMembershipUseCase(get<ClubsRepository>()) }
module.factory { ManageClubMembersUseCase(get<ClubsRepository>()) }
module.factory { GetClubAttendanceUseCase(get<ClubsRepository>()) }
module.factory { UpdateClubAttendanceResultUseCase(get<ClubsRepository>()) }
module.factory { RemoveClubAttendanceParticipantUseCase(get<ClubsRepository>()) }
module.factory { ManageClubAttendanceParticipantsUseCase(get<ClubsRepository>()) }
module.factory { GetClubPaymentsUseCase(get<ClubsRepository>()) }
module.factory { SaveClubPaymentUseCase(get<ClubsRepository>()) }
module.factory { DeleteClubPaymentUseCase(get<ClubsRepository>()) }
module.factory { GetClubFinesUseCase(get<ClubsRepository>()) }
module.factory { ChangeClubFinesUseCase(get<ClubsRepository>()) }
module.factory { GetClubOpenEventsUseCase(get<ClubsRepository>()) }
module.factory { GetClubNextMatchUseCase(get<ClubsRepository>()) }
module.factory { ManageClubNextMatchUseCase(get<ClubsRepository>()) }
module.factory { GetClubPlayerOfMonthUseCase(get<ClubsRepository>()) }
module.factory { GetClubPlayerRatingsUseCase(get<ClubsRepository>()) }
module.factory { GetClubPermissionsUseCase(get<ClubsRepository>()) }
module.factory { GetClubRoundsUseCase(get<ClubsRepository>()) }
module.factory { ManageClubRoundsUseCase(get<ClubsRepository>()) }
module.factory { CloseCurrentSeasonUseCase(get<ClubsRepository>()) }
module.factory { GetClubStandingsUseCase(get<ClubsRepository>()) }
module.factory { GetClubStatisticsUseCase(get<ClubsRepository>()) }
module.factory { GetClubCreditsUseCase(get<ClubsRepository>()) }
module.factory { PurchaseClubCreditUnlockUseCase(get<ClubsRepository>()) }
module.factory { SetDefaultClubUseCase(get<ClubsRepository>()) }
module.factory { DeletePlayerRatingUseCase(get<ClubsRepository>()) }
module.factory { SaveMemberPermissionsUseCase(get<ClubsRepository>()) }
module.factory { SavePlayerRatingUseCase(get<ClubsRepository>()) }
module.factory { SetPlayerRatingNotificationsUseCase(get<ClubsRepository>()) }
module.factory { SaveTeamConfigurationUseCase(get<ClubsRepository>()) }
module.factory { SaveSeasonSettingsUseCase(get<ClubsRepository>()) }

// ClubsViewModel takes 39 arguments in constructor order. Thirty-five are the club use cases
// registered above, and four come from other modules: GetActiveSportsUseCase,
// DeleteEditableSportEventUseCase and SaveSportEventAttendanceUseCase from the agenda module, and
// GetCurrentSessionUseCase from the login module. The explicit get<T>() types make the compiler
// check each position against the constructor.
module.viewModel {
    ClubsViewModel(
        get<GetUserClubsUseCase>(),
        get<CreateClubUseCase>(),
        get<DeleteClubUseCase>(),
        get<SetClubArchivedUseCase>(),
        get<GetActiveSportsUseCase>(),
        get<RequestClubMembershipUseCase>(),
        get<ManageClubMembersUseCase>(),
        get<GetClubAttendanceUseCase>(),
        get<UpdateClubAttendanceResultUseCase>(),
        get<RemoveClubAttendanceParticipantUseCase>(),
        get<ManageClubAttendanceParticipantsUseCase>(),
        get<DeleteEditableSportEventUseCase>(),
        get<GetClubPaymentsUseCase>(),
        get<SaveClubPaymentUseCase>(),
        get<DeleteClubPaymentUseCase>(),
        get<GetClubFinesUseCase>(),
        get<ChangeClubFinesUseCase>(),
        get<GetClubOpenEventsUseCase>(),
        get<GetClubNextMatchUseCase>(),
        get<ManageClubNextMatchUseCase>(),
        get<SaveSportEventAttendanceUseCase>(),
        get<GetClubPlayerOfMonthUseCase>(),
        get<GetClubPlayerRatingsUseCase>(),
        get<GetClubPermissionsUseCase>(),
        get<GetClubRoundsUseCase>(),
        get<ManageClubRoundsUseCase>(),
        get<CloseCurrentSeasonUseCase>(),
        get<GetClubStandingsUseCase>(),
        get<GetClubStatisticsUseCase>(),
        get<GetClubCreditsUseCase>(),
        get<PurchaseClubCreditUnlockUseCase>(),
        get<SetDefaultClubUseCase>(),
        get<SaveTeamConfigurationUseCase>(),
        get<SaveSeasonSettingsUseCase>(),
        get<SaveMemberPermissionsUseCase>(),
        get<SavePlayerRatingUseCase>(),
        get<DeletePlayerRatingUseCase>(),
        get<SetPlayerRatingNotificationsUseCase>(),
        get<GetCurrentSessionUseCase>(),
    )
}
}

/**
 * This wraps configurationModuleDeclaration in its own Koin module, which keeps the configuration,
 * map and backend inputs as explicit parameters.
 */
private fun configurationModule(
    backendRemoteDataSources: BackendRemoteDataSources,
    mapProviderConfig: MapProviderConfig,
    externalMapLauncher: ExternalMapLauncher
): Module = module {
// Passing this (the module under construction) makes the declaration register its definitions
// here, in the same way clubsModuleDeclaration receives a Module. The argument order differs from
// this function's parameter order, so match it to configurationModuleDeclaration's own signature.
configurationModuleDeclaration(mapProviderConfig, externalMapLauncher, backendRemoteDataSources, this)
}

/**
 * Registers the shared infrastructure, meaning the HTTP client, the map inputs, the image loader
 * and every backend remote data source, together with the app configuration flow and its view
 * models. The other feature repositories depend on the remote data sources bound here.
 */
private fun configurationModuleDeclaration(
    mapProviderConfig: MapProviderConfig,
    externalMapLauncher: ExternalMapLauncher,
    backendRemoteDataSources: BackendRemoteDataSources,
    module: Module,
) = with(module) {
    // Only one HttpClient exists per container. createApiHttpClient runs on the first request for
    // an HttpClient, and every later request gets that same client.
    single<HttpClient> { createApiHttpClient() }
    single<MapProviderConfig> { mapProviderConfig }
    single<ExternalMapLauncher> { externalMapLauncher }
    // The image loader is a single built from one resolved argument, so image loading goes through
    // one shared loader.
    single<RemoteImageLoader> { KtorRemoteImageLoader(get()) }
    // Each of the twelve remote data source bindings reads one property of
    // backendRemoteDataSources. The property is read when that definition is first resolved, not
    // when the module is built, and the result is then kept as that type's single instance.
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

    // The named argument ties get() to the remoteDataSource parameter. That parameter resolves to
    // the AppConfigurationRemoteDataSource bound a few lines above.
    single<AppConfigurationRepository> {
        RemoteAppConfigurationRepository(remoteDataSource = get())
    }
    // LoadAppConfigurationUseCase is a factory, so each request, including the one inside
    // CheckAppUpdateAvailabilityUseCase, gets a new instance over the single configuration
    // repository.
    factory { LoadAppConfigurationUseCase(repository = get()) }
    // This use case has no injected dependencies, so each request just calls its constructor.
    factory { EvaluateStartupConfigurationUseCase() }
    // The update check gets its own LoadAppConfigurationUseCase resolved from the factory above,
    // instead of sharing an instance with other callers.
    factory {
        CheckAppUpdateAvailabilityUseCase(
            get<LoadAppConfigurationUseCase>(),
        )
    }

    // The loading and settings view models are registered with the configuration definitions, and
    // their constructor parameters are resolved through viewModelOf.
    viewModelOf(::LoadingViewModel)
    viewModelOf(::SettingsViewModel)
}

/**
 * Returns the nine modules for the caller to load together into one Koin container. Five are built
 * from the platform arguments on each call, and four are the shared top-level module vals. The
 * list order does not affect resolution, because cross-module get() calls run only when an
 * instance is requested.
 */
internal fun appModules(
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
