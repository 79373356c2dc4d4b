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
        // clubs
        val clubs = ClubsHandlers(store)
        val clubRounds = ClubRoundsHandlers(store)
        val clubMoney = ClubMoneyHandlers(store)
        val clubEvents = ClubEventsHandlers(store)
        val clubsHandlers = mapOf<String, CapabilityHandler>(
            "user.clubs" to clubs::userClubs,
            "club.settings" to clubs::settings,
            "club.teams" to clubs::teams,
            "club.permissions" to clubs::permissions,
            "club.rounds" to clubRounds::rounds,
            "club.closeCurrentSeason" to clubRounds::closeCurrentSeason,
            "club.standings" to clubRounds::standings,
            "club.openEvents" to clubEvents::openEvents,
            "club.nextMatch" to clubEvents::nextMatch,
            "club.statistics" to clubEvents::statistics,
            "club.credits" to ClubCreditsHandlers(store)::credits,
            "club.attendance" to clubMoney::attendance,
            "club.payments" to clubMoney::payments,
            "club.fines" to clubMoney::fines,
            "club.playerOfMonth" to clubMoney::playerOfMonth,
            "club.playerRatings" to clubMoney::playerRatings,
        )
        // agenda-ui
        val agenda = AgendaHandlers(store)
        val credits = CreditsHandlers(store)
        val support = SupportHandlers(store)
        // sportevent-ui
        val sportEvents = SportEventHandlers(store)
        // profile-admin-ui
        val profile = ProfileHandlers(store)
        val admin = AdminHandlers(store)
        clubsHandlers + mapOf(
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
            // agenda-ui
            "agenda.user" to agenda::user,
            "agenda.attendance" to agenda::attendance,
            "agenda.publication" to agenda::publication,
            "agenda.registration" to agenda::registration,
            "agenda.participants" to agenda::participants,
            "credits.overview" to credits::overview,
            "credits.dailyAccess" to credits::dailyAccess,
            "credits.createInvitation" to credits::createInvitation,
            "support.feedback" to support::feedback,
            // sportevent-ui
            "sport_event.activeSports" to sportEvents::activeSports,
            "sport_event.create" to sportEvents::create,
            "sport_event.entry" to sportEvents::entry,
            "sport_event.clubRound" to sportEvents::clubRound,
            // profile-admin-ui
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
