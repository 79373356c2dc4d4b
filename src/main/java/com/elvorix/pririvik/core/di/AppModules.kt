package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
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
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Each of these modules is built once, when this file's top-level values are first initialized,
 * and the same module object is returned on every later use.
 */
private val creditsModule = module(moduleDeclaration = ::creditsModuleDeclaration)

private val supportModule = module(moduleDeclaration = ::supportModuleDeclaration)

private val adminModule = module(moduleDeclaration = ::adminModuleDeclaration)

private val clubsModule = module(moduleDeclaration = ::clubsModuleDeclaration)

/**
 * Each call bakes the three passed-in objects into the returned module, so a new call is needed to
 * register different instances.
 */
private fun loginModule(
    authSessionStore: AuthSessionStore,
    clientSessionInfoProvider: ClientSessionInfoProvider,
    biometricAccessManager: BiometricAccessManager,
) = module {
    // These objects are created outside Koin; single hands this same object to every consumer
    // instead of constructing one.
    single { authSessionStore }
    single { clientSessionInfoProvider }
    single { biometricAccessManager }
    // As singletons, one repository and one expiration manager are shared by all use cases and
    // view models.
    single { SessionExpirationManager(get()) }
    single<AuthRepository> {
        RemoteAuthRepository(
            get(),
            get()
        )
    }
    // Factories build a new instance on every injection, so nothing here is shared between
    // callers.
    factory { LoginValidator() }
    factory { LoginUseCase(get(), get()) }
    factory { GetCurrentUserUseCase(get()) }
    factory { GetCurrentSessionUseCase(get()) }
    factory { EnterAdminModeUseCase(get(), get()) }
    factory { ExitAdminModeUseCase(get(), get()) }
    factory { ImpersonateUserUseCase(get(), get()) }
    factory { SearchImpersonationTargetsUseCase(get()) }
    factory { StopImpersonationUseCase(get(), get()) }
    factory { RestoreLoginSessionUseCase(get(), get(), get()) }
    factory { RegisterUseCase(get(), get()) }
    factory { RequestPasswordResetUseCase(get()) }
    factory { LogoutUseCase(get(), get()) }
    viewModelOf(::LoginViewModel)
    viewModelOf(::SessionViewModel)
}

/**
 * The declaration function writes its definitions into this module through the receiver passed as
 * this.
 */
private fun agendaModule(notificationSettingsManager: NotificationSettingsManager) = module {
    agendaModuleDeclaration(notificationSettingsManager, this)
}
