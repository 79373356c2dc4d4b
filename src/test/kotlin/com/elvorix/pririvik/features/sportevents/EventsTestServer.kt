package com.elvorix.pririvik.features.sportevents

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.AuthSessionStore
import com.elvorix.pririvik.features.login.domain.AuthenticatedUser
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress

/** One recorded call: capability header, verb and body. */
data class RecordedCall(val capability: String, val method: String, val body: String)

/**
 * Answers each call on 127.0.0.1 with the (status, JSON) that [answer] picks, and records the call,
 * so the error paths of the data layers can be driven before the backend stand-in serves them.
 */
class EventsTestServer(private val answer: (RecordedCall) -> Pair<Int, String>) : AutoCloseable {
    val calls = mutableListOf<RecordedCall>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val call = RecordedCall(
                exchange.requestHeaders.getFirst("X-PririVik-Service").orEmpty(),
                exchange.requestMethod,
                exchange.requestBody.readBytes().decodeToString(),
            )
            calls += call
            val (status, json) = answer(call)
            val bytes = json.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { if (bytes.isNotEmpty()) it.write(bytes) }
        }
        start()
    }

    val config = BackendServiceConfig("http://127.0.0.1:${server.address.port}/")

    override fun close() = server.stop(0)
}

/** An AuthRepository holding a signed-in session; the calls under test only read currentSession. */
fun signedInAuthRepository(): AuthRepository {
    val session = AuthSession(AuthenticatedUser(7, 0, "ana", "Ana", null, false, false), "access", "refresh", 3600, false, false, null)
    return Proxy.newProxyInstance(AuthRepository::class.java.classLoader, arrayOf(AuthRepository::class.java)) { _, method, _ ->
        if (method.name == "currentSession") session else null
    } as AuthRepository
}

fun sessionExpirationManager() = SessionExpirationManager(object : AuthSessionStore {
    override suspend fun savedRefreshToken(): String? = null
    override suspend fun saveRefreshToken(refreshToken: String) = Unit
    override suspend fun clearRefreshToken() = Unit
})
