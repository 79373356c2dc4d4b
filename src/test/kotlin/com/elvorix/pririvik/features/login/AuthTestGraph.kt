/*
 * Builds the login use cases over one HTTP auth data source and one RemoteAuthRepository, so every
 * use case in a graph shares the same in-memory current session. The refresh token lives in an
 * InMemoryAuthSessionStore that the use cases write and clear. Passing an existing store to a new
 * graph lets a test start the app again with a token already saved. Other test graphs reuse
 * authRepository and sessionExpirationManager to call other features as this graph's user.
 */
package com.elvorix.pririvik.features.login

import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.login.data.AuthRemoteDataSource
import com.elvorix.pririvik.features.login.data.HttpAuthRemoteDataSource
import com.elvorix.pririvik.features.login.data.RemoteAuthRepository
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import com.elvorix.pririvik.features.login.domain.EnterAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.ExitAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.ImpersonateUserUseCase
import com.elvorix.pririvik.features.login.domain.LoginUseCase
import com.elvorix.pririvik.features.login.domain.LogoutUseCase
import com.elvorix.pririvik.features.login.domain.NoOpBiometricAccessManager
import com.elvorix.pririvik.features.login.domain.RegisterUseCase
import com.elvorix.pririvik.features.login.domain.RequestPasswordResetUseCase
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionUseCase
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsUseCase
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase

/** Refresh token kept in memory, as one app process keeps it in its preferences. */
class InMemoryAuthSessionStore : AuthSessionStore {
    /**
     * Public so tests can read or preset the token directly; null means no token is saved.
     */
    var token: String? = null
    override suspend fun savedRefreshToken(): String? = token
    override suspend fun saveRefreshToken(refreshToken: String) { token = refreshToken }
    override suspend fun clearRefreshToken() { token = null }
}

/**
 * The login area joined as core/di's loginModule joins it, against the backend at [serviceUrl].
 * A new graph over the same [sessionStore] is a new start of the app.
 */
class AuthTestGraph(
    serviceUrl: String,
    val sessionStore: InMemoryAuthSessionStore = InMemoryAuthSessionStore(),
    biometricAccessManager: BiometricAccessManager = NoOpBiometricAccessManager(),
) {
    /**
     * Reads client details from the Robolectric application context; LoginJobsTest sees the
     * platform recorded as android on the server's sessions.
     */
    private val clientSessionInfoProvider: ClientSessionInfoProvider =
        AndroidClientSessionInfoProvider(ApplicationProvider.getApplicationContext())
    val remoteDataSource: AuthRemoteDataSource = HttpAuthRemoteDataSource(BackendServiceConfig(serviceUrl), createApiHttpClient())
    /**
     * Each graph creates its own repository, so two graphs behave like two devices with separate
     * current sessions.
     */
    val authRepository = RemoteAuthRepository(remoteDataSource, clientSessionInfoProvider)
    val sessionExpirationManager = SessionExpirationManager(sessionStore)
    val login = LoginUseCase(authRepository, sessionStore)
    val register = RegisterUseCase(authRepository, sessionStore)
    val requestPasswordReset = RequestPasswordResetUseCase(authRepository)
    /**
     * Restoring uses the graph's biometric manager, which does nothing unless a test passes
     * another one.
     */
    val restoreSession = RestoreLoginSessionUseCase(authRepository, sessionStore, biometricAccessManager)
    val logout = LogoutUseCase(authRepository, sessionStore)
    val enterAdminMode = EnterAdminModeUseCase(authRepository, sessionStore)
    val exitAdminMode = ExitAdminModeUseCase(authRepository, sessionStore)
    val searchImpersonationTargets = SearchImpersonationTargetsUseCase(authRepository)
    val impersonate = ImpersonateUserUseCase(authRepository, sessionStore)
    val stopImpersonation = StopImpersonationUseCase(authRepository, sessionStore)

    /** Registers [username] (email <username>@example.org, password Secret1!) and stays logged in. */
    suspend fun registerUser(username: String, invitationCode: String = ""): AuthResult =
        register("$username@example.org", username, username.replaceFirstChar(Char::uppercase), "Secret1!", invitationCode)
}
