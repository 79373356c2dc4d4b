/*
 * Stand-in backend for PririVik (test sources, not part of the app): a small working replacement
 * of the app's backend, on the JDK's own HTTP server, keeping all its data in memory.
 *
 * One HTTP server on 127.0.0.1 and one service URL (http://127.0.0.1:<port>/, the app's
 * backend_service_url setting uses port 18080). The header X-PririVik-Service names the
 * capability; the method, body or query pick the variant; bearer tokens authenticate
 * (BackendDispatcher.kt maps capabilities to handlers, StandInStore.kt holds the data). A GET
 * without the header fetches a stored file by its path (the avatar URLs user.avatar returns).
 *
 * There are no fixed users: every account is registered through auth.register. An account becomes
 * an administrator (may enter admin mode and impersonate) when its username is one of the start
 * option administratorUsernames (--admin=NAME on the command line), or when a test calls
 * promoteToAdministrator on the running stand-in.
 *
 * In-process (tests):  val backend = BackendStandIn.start(port = 0, settings = StandInSettings(...))
 *                      ... backend.serviceUrl ... backend.stop()
 * Alone:  mvn -B -o -q test-compile exec:java -Dexec.classpathScope=test \
 *           -Dexec.mainClass=pririvik.stubs.backend.BackendStandInKt \
 *           -Dexec.arguments=--port=18080,--admin=alice,--startup-message=Hello
 *         (exec.arguments, comma-separated: exec.args would also reach the build's exec steps.)
 *         Options: --port=N --admin=NAME (repeatable) --minimum-version=V --published-version=V
 *         --update-url=U --android-install-url=U --web-url=U --maintenance --startup-message=TEXT
 *         --translation=entity|field|key|language|text (repeatable); all serve platform android.
 */
package pririvik.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Start options of the stand-in. */
data class StandInSettings(
    val accessTokenLifetime: Duration = Duration.ofMinutes(15),
    val refreshTokenLifetime: Duration = Duration.ofDays(30),
    val replacedRefreshTokenWindow: Duration = Duration.ofSeconds(30),
    val administratorUsernames: Set<String> = emptySet(),
    val configurations: Map<String, ConfigurationSettings> = mapOf("android" to ConfigurationSettings()),
)

class BackendStandIn private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    val store: StandInStore,
) : AutoCloseable {

    val port: Int get() = server.address.port

    val serviceUrl: String get() = "http://127.0.0.1:$port/"

    /** Makes the registered user (username or email) an administrator. */
    fun promoteToAdministrator(identifier: String) = synchronized(store) {
        val user = store.userByIdentifier(identifier) ?: error("No user $identifier")
        user.isAdministrator = true
    }

    /** Replaces what `configuration` serves to [platform]. */
    fun configure(platform: String, settings: ConfigurationSettings) = synchronized(store) {
        store.configurations[platform] = settings
    }

    /** Moves the stand-in's clock forward, so tokens expire without waiting. */
    fun advanceClock(by: Duration) = synchronized(store) { store.advanceClock(by) }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    override fun close() = stop()

    companion object {
        const val DefaultPort = 18080

        /** Starts on 127.0.0.1:[port]; port 0 picks a free one (read it from [port]). */
        fun start(port: Int = DefaultPort, settings: StandInSettings = StandInSettings()): BackendStandIn {
            val store = StandInStore(settings)
            val dispatcher = BackendDispatcher(store)
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val executor = Executors.newFixedThreadPool(4) { runnable -> Thread(runnable).apply { isDaemon = true } }
            server.executor = executor
            server.createContext("/") { exchange -> exchange.use { answer(it, dispatcher) } }
            server.start()
            return BackendStandIn(server, executor, store)
        }

        private fun answer(exchange: HttpExchange, dispatcher: BackendDispatcher) {
            val capability = exchange.requestHeaders.getFirst(BackendDispatcher.CapabilityHeader)
            val response = if (capability == null) {
                // Without a capability only a plain GET of a stored file (an avatar URL) is answered.
                if (exchange.requestMethod.equals("GET", ignoreCase = true)) {
                    dispatcher.media(exchange.requestURI.path)
                } else {
                    StandInResponse(400)
                }
            } else {
                dispatcher.dispatch(
                    StandInRequest(
                        capability = capability,
                        method = exchange.requestMethod.uppercase(),
                        query = parseQuery(exchange.requestURI.rawQuery),
                        headers = exchange.requestHeaders,
                        bodyBytes = exchange.requestBody.readBytes(),
                    ),
                )
            }
            response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = response.media?.bytes ?: response.body?.toString()?.encodeToByteArray()
            if (bytes == null) {
                exchange.sendResponseHeaders(response.status, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", response.media?.contentType ?: "application/json; charset=utf-8")
                exchange.sendResponseHeaders(response.status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        }

        private fun parseQuery(rawQuery: String?): Map<String, String> =
            rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                val name = pair.substringBefore('=')
                val value = pair.substringAfter('=', "")
                URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
            }
    }
}

/** Starts the stand-in alone; see the options at the top of this file. Stops with Ctrl+C. */
fun main(args: Array<String>) {
    fun option(name: String) = args.filter { it.startsWith("--$name=") }.map { it.substringAfter('=') }
    val configuration = ConfigurationSettings(
        minimumSupportedVersion = option("minimum-version").lastOrNull() ?: "0",
        publishedVersion = option("published-version").lastOrNull(),
        updateUrl = option("update-url").lastOrNull(),
        androidInstallUrl = option("android-install-url").lastOrNull(),
        webUrl = option("web-url").lastOrNull(),
        maintenanceModeEnabled = "--maintenance" in args,
        startupMessage = option("startup-message").lastOrNull(),
        translations = option("translation").map { value ->
            val (entity, field, key, language, text) = value.split('|', limit = 5)
            LiteralTranslationSetting(entity, field, key, language, text)
        },
    )
    val backend = BackendStandIn.start(
        port = option("port").lastOrNull()?.toInt() ?: BackendStandIn.DefaultPort,
        settings = StandInSettings(
            administratorUsernames = option("admin").toSet(),
            configurations = mapOf("android" to configuration),
        ),
    )
    println("PririVik stand-in backend at ${backend.serviceUrl}")
    Thread.currentThread().join()
}
