/*
 * Builds a RemoteAdminUsersRepository against a JDK HttpServer that answers every path with a
 * chosen status and, when set, an error header. answer() sets that reply before each repository
 * call. The handler counts requests so a test can show that none was sent. repository() assembles
 * the repository from a fixed session, a proxy AuthRepository that serves only currentSession, and
 * a session store holding no refresh token.
 */
package com.elvorix.pririvik.features.admin.users.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersResult
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserResult
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.AuthenticatedUser
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The refusals the admin users job maps from the backend's status codes and X-PririVik-Error. */
@RunWith(RobolectricTestRunner::class)
class AdminUsersRefusalsTest {
    /**
     * Read by the server's handler thread on each request. Tests change them through answer()
     * before each call.
     */
    private var status = 204
    private var error: String? = null
    private var requests = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            error?.let { exchange.responseHeaders.add("X-PririVik-Error", it) }
            // A response length of -1 tells HttpServer the reply has no body, so only the status
            // and header reach the client.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun repository(isAdminMode: Boolean): RemoteAdminUsersRepository {
        val session = AuthSession(
            user = AuthenticatedUser(1, 1, "admin", "Admin", null, canEnterAdminMode = true, canImpersonateUsers = false),
            accessToken = "access",
            refreshToken = "refresh",
            expiresInSeconds = 3600,
            isIncognito = false,
            isAdminMode = isAdminMode,
            impersonatedByUserId = null,
        )
        // Only currentSession is reached while the backend answers no 401.
        val auth = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthRepository::class.java)) { _, method, _ ->
            if (method.name == "currentSession") session else error("unexpected ${method.name}")
        } as AuthRepository
        // Holds no refresh token and drops saves and clears, so the expiration manager has nothing
        // stored to work with.
        val store = object : AuthSessionStore {
            override suspend fun savedRefreshToken(): String? = null
            override suspend fun saveRefreshToken(refreshToken: String) = Unit
            override suspend fun clearRefreshToken() = Unit
        }
        // The data source targets the ephemeral port the server actually bound.
        val dataSource = HttpAdminUsersRemoteDataSource(BackendServiceConfig("http://127.0.0.1:${server.address.port}"), createApiHttpClient())
        return RemoteAdminUsersRepository(auth, dataSource, SessionExpirationManager(store))
    }

    private fun answer(code: Int, errorHeader: String? = null) {
        status = code
        error = errorHeader
    }

    @Test
    fun refusalsAreMappedToTheirResults(): Unit = runBlocking {
        val repository = repository(isAdminMode = true)
        answer(409, "cannot_deactivate_self")
        // Each 409 with a known error header maps to its own refusal. A 409 with an unknown
        // header, something_else below, falls back to NetworkError.
        assertEquals(DeactivateAdminUserResult.CannotDeactivateSelf, repository.deactivateUser(1))
        answer(409, "cannot_deactivate_administrator")
        assertEquals(DeactivateAdminUserResult.CannotDeactivateAdministrator, repository.deactivateUser(2))
        answer(409, "already_inactive")
        assertEquals(DeactivateAdminUserResult.AlreadyInactive, repository.deactivateUser(3))
        // A 404 needs no header to map to NotFound. Further down, a plain 400 on a reward maps to
        // InvalidAmount and a 403 on activation maps to Forbidden.
        answer(404)
        assertEquals(DeactivateAdminUserResult.NotFound, repository.deactivateUser(99))
        answer(409, "already_active")
        assertEquals(ActivateAdminUserResult.AlreadyActive, repository.activateUser(3))
        answer(409, "cannot_reward_self")
        assertEquals(RewardAdminUserResult.CannotRewardSelf, repository.rewardUser(1, "10.00", "20261216120000000"))
        answer(409, "inactive_reward_user")
        assertEquals(RewardAdminUserResult.InactiveUser, repository.rewardUser(3, "10.00", "20261216120000000"))
        answer(400)
        assertEquals(RewardAdminUserResult.InvalidAmount, repository.rewardUser(2, "0.00", "20261216120000000"))
        answer(409, "something_else")
        assertEquals(DeactivateAdminUserResult.NetworkError, repository.deactivateUser(2))
        answer(403)
        assertEquals(ActivateAdminUserResult.Forbidden, repository.activateUser(2))
    }

    @Test
    fun aSessionOutsideAdminModeIsRefusedWithoutAskingTheBackend(): Unit = runBlocking {
        // With isAdminMode false, getUsers returns Forbidden before any HTTP call, which requests
        // staying at 0 proves.
        assertEquals(AdminUsersResult.Forbidden, repository(isAdminMode = false).getUsers())
        assertEquals(0, requests)
    }
}
