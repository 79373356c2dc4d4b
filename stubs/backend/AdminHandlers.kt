/*
 * Stand-in backend for PririVik (test sources, not part of the app): the admin.* capabilities.
 *
 * Each needs the bearer token of an administrator's session in admin mode (not incognito), else 403.
 * - admin.dashboard GET: counts computed from the store: live sessions, token issues ("accesses")
 *   today / in the last 7 and 30 days, unique users today, all users; the last 7 days' series; the
 *   live sessions by platform, app version and language; the 10 most recently used sessions.
 *   Clubs and sport events are counted by the stand-in's clubs and events tables once they exist.
 * - admin.users GET lists every user; DELETE ?user_id deactivates (409 + X-PririVik-Error
 *   cannot_deactivate_self, cannot_deactivate_administrator, already_inactive; 404 unknown);
 *   PATCH ?user_id activates (409 already_active; 404); POST {user_id, amount "units.cc" in
 *   0.01..500.00, timestamp yyyyMMddHHmmssSSS} rewards credits: a confirmed "Premio" movement for
 *   the user (400 invalid amount or timestamp; 404; 409 cannot_reward_self, inactive_reward_user).
 *   The same administrator, user, amount and timestamp again is the same reward, granted once.
 * - admin.userSessions GET lists every session, revoked ones too, marking the caller's.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

class AdminHandlers(private val store: StandInStore) {

    fun dashboard(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        store.requireAdminMode(store.authenticate(request))
        val now = store.now()
        val today = LocalDate.ofInstant(now, ZoneOffset.UTC)
        val startOfToday = today.atStartOfDay().toInstant(ZoneOffset.UTC)
        val accessesToday = store.accesses.filter { !it.at.isBefore(startOfToday) }
        val liveSessions = store.sessions.values.filter { it.isLive(now) }
        return ok(
            buildJsonObject {
                putJsonObject("summary") {
                    put("active_sessions", liveSessions.size)
                    put("accesses_today", accessesToday.size)
                    put("accesses_this_week", store.accesses.count { it.at.isAfter(now.minus(Duration.ofDays(7))) })
                    put("accesses_this_month", store.accesses.count { it.at.isAfter(now.minus(Duration.ofDays(30))) })
                    put("unique_users_today", accessesToday.map { it.userId }.distinct().size)
                    put("total_users", store.users.size)
                    put("active_clubs", 0)
                    put("sport_events_to_date", 0)
                    put("upcoming_sport_events", 0)
                }
                putJsonArray("access_series") {
                    (SeriesDays - 1 downTo 0).map { today.minusDays(it.toLong()) }.forEach { day ->
                        val ofDay = store.accesses.filter { LocalDate.ofInstant(it.at, ZoneOffset.UTC) == day }
                        addJsonObject {
                            put("date", day.toString())
                            put("accesses", ofDay.size)
                            put("unique_users", ofDay.map { it.userId }.distinct().size)
                        }
                    }
                }
                put("platforms", breakdown(liveSessions) { it.clientInfo.platform })
                put("app_versions", breakdown(liveSessions) { it.clientInfo.appVersion })
                put("languages", breakdown(liveSessions) { it.clientInfo.language })
                putJsonArray("recent_accesses") {
                    store.sessions.values.sortedByDescending { it.lastUsedAt }.take(RecentAccesses).forEach { session ->
                        val user = store.users.getValue(session.userId)
                        addJsonObject {
                            put("user_id", user.id)
                            put("username", user.username)
                            put("display_name", user.name)
                            put("platform", session.clientInfo.platform)
                            put("device", session.clientInfo.device)
                            put("app_version", session.clientInfo.appVersion)
                            put("last_used_at", session.lastUsedAt.toString())
                        }
                    }
                }
            },
        )
    }

    fun users(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "DELETE", "PATCH", "POST")
        val admin = store.requireAdminMode(store.authenticate(request))
        return when (request.method) {
            "GET" -> ok(buildJsonObject { putJsonArray("users") { store.users.values.forEach { add(userJson(it)) } } })
            "DELETE" -> {
                val user = targetUser(request.query["user_id"])
                when {
                    user.id == admin.id -> fail(409, "cannot_deactivate_self")
                    user.isAdministrator -> fail(409, "cannot_deactivate_administrator")
                    user.deactivatedAt != null -> fail(409, "already_inactive")
                }
                user.deactivatedAt = store.now()
                noContent()
            }
            "PATCH" -> {
                val user = targetUser(request.query["user_id"])
                if (user.deactivatedAt == null) fail(409, "already_active")
                user.deactivatedAt = null
                noContent()
            }
            else -> reward(admin, request.json())
        }
    }

    private fun reward(admin: StoredUser, body: JsonObject): StandInResponse {
        val amount = body.string("amount")?.takeIf { RewardAmountShape.matches(it) }
            ?.let { it.replace(".", "").toLong() }
            ?.takeIf { it in MinRewardCents..MaxRewardCents }
            ?: fail(400, "invalid_amount")
        val timestamp = body.string("timestamp")?.takeIf { TimestampShape.matches(it) } ?: fail(400, "invalid_timestamp")
        val user = targetUser(body.int("user_id")?.toString())
        if (user.id == admin.id) fail(409, "cannot_reward_self")
        if (user.deactivatedAt != null) fail(409, "inactive_reward_user")
        val requestKey = "reward:${admin.id}:${user.id}:$amount:$timestamp"
        if (store.creditMovements.none { it.requestKey == requestKey }) {
            store.addCreditMovement(user.id, "Premio", amount, CreditRules.Confirmed, requestKey = requestKey)
        }
        return noContent()
    }

    fun userSessions(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val current = store.authenticate(request)
        store.requireAdminMode(current)
        return ok(
            buildJsonObject {
                putJsonArray("sessions") {
                    store.sessions.values.sortedByDescending { it.lastUsedAt }.forEach { session ->
                        val user = store.users.getValue(session.userId)
                        addJsonObject {
                            put("id", session.id)
                            put("user_id", user.id)
                            put("username", user.username)
                            put("display_name", user.name)
                            put("platform", session.clientInfo.platform)
                            put("device", session.clientInfo.device)
                            put("app_version", session.clientInfo.appVersion)
                            put("language", session.clientInfo.language)
                            put("time_zone", session.clientInfo.timeZone)
                            put("created_at", session.createdAt.toString())
                            put("last_used_at", session.lastUsedAt.toString())
                            put("expires_at", session.refreshExpiresAt.toString())
                            put("revoked_at", session.revokedAt?.toString())
                            put("is_current", session.id == current.id)
                            put("is_admin_mode", session.isAdminMode)
                            put("is_incognito", session.isIncognito)
                        }
                    }
                }
            },
        )
    }

    private fun targetUser(userId: String?): StoredUser =
        userId?.toIntOrNull()?.let(store.users::get) ?: fail(404, "user_not_found")

    private fun StoredSession.isLive(now: Instant) =
        revokedAt == null && refreshExpiresAt.isAfter(now) && store.users[userId]?.deactivatedAt == null

    private fun breakdown(sessions: List<StoredSession>, label: (StoredSession) -> String?) = JsonArray(
        sessions.groupingBy(label).eachCount().entries.sortedByDescending { it.value }.map { (value, count) ->
            buildJsonObject {
                put("label", value)
                put("count", count)
            }
        },
    )

    private fun userJson(user: StoredUser) = buildJsonObject {
        put("id", user.id)
        put("username", user.username)
        put("name", user.name)
        put("email", user.email)
        put("phone", user.phone)
        put("active_club_name", null as String?)
        put("is_administrator", user.isAdministrator)
        put("deactivated_at", user.deactivatedAt?.toString())
    }

    private companion object {
        const val SeriesDays = 7
        const val RecentAccesses = 10
        const val MinRewardCents = 1L
        const val MaxRewardCents = 50_000L
        val RewardAmountShape = Regex("\\d{1,3}\\.\\d{2}")
        val TimestampShape = Regex("\\d{17}")
    }
}
