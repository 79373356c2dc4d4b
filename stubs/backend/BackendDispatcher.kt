/*
 * Stand-in backend for PririVik (test sources, not part of the app): the one place that maps each
 * capability (the X-PririVik-Service header) to its handler. Each area keeps its handlers in its
 * own file (AuthHandlers.kt, ConfigurationHandlers.kt, ...) and adds its lines to this map.
 *
 * A missing header answers 400, an unknown capability 404, a StandInFailure its status, and any
 * other error 500. Handlers run one at a time, holding the store's lock.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

typealias CapabilityHandler = (StandInRequest) -> StandInResponse

class BackendDispatcher(private val store: StandInStore) {

    private val handlers: Map<String, CapabilityHandler> = run {
        val configuration = ConfigurationHandlers(store)
        val auth = AuthHandlers(store)
        val profile = ProfileHandlers(store)
        val admin = AdminHandlers(store)
        mapOf(
            "configuration" to configuration::configuration,
            "auth.login" to auth::login,
            "auth.register" to auth::register,
            "auth.passwordReset" to auth::passwordReset,
            "auth.refresh" to auth::refresh,
            "auth.logout" to auth::logout,
            "auth.enterAdminMode" to auth::enterAdminMode,
            "auth.exitAdminMode" to auth::exitAdminMode,
            "auth.searchImpersonationTargets" to auth::searchImpersonationTargets,
            "auth.impersonate" to auth::impersonate,
            "auth.stopImpersonation" to auth::stopImpersonation,
            "user.profile" to profile::profile,
            "user.avatar" to profile::avatar,
            "user.changePassword" to profile::changePassword,
            "user.publicProfile" to profile::publicProfile,
            "admin.dashboard" to admin::dashboard,
            "admin.users" to admin::users,
            "admin.userSessions" to admin::userSessions,
        )
    }

    fun dispatch(request: StandInRequest): StandInResponse {
        val handler = handlers[request.capability] ?: return failure(StandInFailure(404, "unknown_capability"))
        return try {
            synchronized(store) { handler(request) }
        } catch (failure: StandInFailure) {
            failure(failure)
        } catch (error: Exception) {
            System.err.println("stand-in backend: ${request.capability} failed: $error")
            StandInResponse(500)
        }
    }

    /** A stored file by its path (the query is ignored), or 404. */
    fun media(path: String): StandInResponse = synchronized(store) {
        store.media[path]?.let { StandInResponse(200, media = it) } ?: StandInResponse(404)
    }

    private fun failure(failure: StandInFailure): StandInResponse {
        val code = failure.error ?: return StandInResponse(failure.status)
        return StandInResponse(
            status = failure.status,
            body = buildJsonObject { put("error", JsonPrimitive(code)) },
            headers = mapOf(ErrorHeader to code),
        )
    }

    companion object {
        const val CapabilityHeader = "X-PririVik-Service"
        const val ErrorHeader = "X-PririVik-Error"
    }
}
