/*
 * Stand-in backend for PririVik (test sources, not part of the app): club.credits, the club's credit
 * wallet. GET ?club=N (active members) answers the overview: balance, the earning rules, the active
 * unlocks, the plans on sale with their purchase tokens, and the movements. POST ?club=N
 * {action: purchase_unlock, operation_type_id, purchase_token} (manage_club_settings) buys a plan:
 * 409 insufficient_club_credits when the balance is short, club_credit_plan_changed when the token
 * is not the plan's current one, club_credit_plan_requires_season for a season plan without an open
 * season, basic_statistics_required for extended statistics without basic ones; nothing is granted
 * without paying.
 *
 * Earning: a club earns BaseEventReward when one of its rounds gets its first result, at most
 * DailyRewardLimit rewards a day (ClubRoundsHandlers calls earnForRound).
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** A plan on sale: [months] null for a season plan. */
class ClubCreditPlanSetting(val id: Int, val feature: String, val kind: String, val months: Int?, val cost: Int)

class StoredClubUnlock(val feature: String, val startsAt: Instant, val endsAt: Instant?, val season: Int?)

class StoredClubCreditMovement(
    val id: Long,
    val operation: String,
    val amount: Int,
    val balanceAfter: Int,
    val reference: String,
    val createdAt: Instant,
    val feature: String? = null,
    val duration: String? = null,
    val kind: String? = null,
)

class ClubCreditsHandlers(private val store: StandInStore) {
    private val state get() = store.clubs

    fun credits(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "POST")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        if (request.method == "GET") {
            state.requireMember(club, userId)
            return ok(overviewJson(club))
        }
        state.requireAction(club, userId, "manage_club_settings")
        val body = request.json()
        if (body.string("action") != "purchase_unlock") fail(400, "unknown_action")
        val plan = Plans.firstOrNull { it.id == body.int("operation_type_id") } ?: fail(404, "plan_not_found")
        val season = club.openSeason
        if (plan.months == null && season == null) fail(409, "club_credit_plan_requires_season")
        if (body.string("purchase_token") != purchaseToken(club, plan)) fail(409, "club_credit_plan_changed")
        if (plan.kind == "complete" && activeUnlocks(club).none { it.feature == "estadisticas_basicas" }) {
            fail(409, "basic_statistics_required")
        }
        if (club.creditBalance < plan.cost) fail(409, "insufficient_club_credits")
        val now = store.now()
        club.creditUnlocks += StoredClubUnlock(
            feature = plan.feature,
            startsAt = now,
            endsAt = plan.months?.let { now.atZone(ZoneOffset.UTC).plusMonths(it.toLong()).toInstant() },
            season = if (plan.months == null) season?.id else null,
        )
        move(club, "purchase", -plan.cost, "unlock:${plan.feature}", plan)
        return ok(overviewJson(club))
    }

    /** The reward for a round's first result, within the daily limit. */
    fun earnForRound(club: StoredClub, seasonId: Int, round: Int) {
        val today = LocalDate.ofInstant(store.now(), ZoneOffset.UTC)
        val rewardsToday = club.creditMovements.count {
            it.operation == "event_reward" && LocalDate.ofInstant(it.createdAt, ZoneOffset.UTC) == today
        }
        if (rewardsToday >= DailyRewardLimit) return
        move(club, "event_reward", BaseEventReward, "round:$seasonId-$round", null)
    }

    private fun move(club: StoredClub, operation: String, amount: Int, reference: String, plan: ClubCreditPlanSetting?) {
        club.creditBalance += amount
        club.creditMovements += StoredClubCreditMovement(
            id = club.creditMovements.size + 1L,
            operation = operation,
            amount = amount,
            balanceAfter = club.creditBalance,
            reference = reference,
            createdAt = store.now(),
            feature = plan?.feature,
            duration = plan?.let { durationOf(it) },
            kind = plan?.kind,
        )
    }

    /** Unlocks still running: a season unlock while its season is open, others until they end. */
    private fun activeUnlocks(club: StoredClub): List<StoredClubUnlock> = club.creditUnlocks.filter { unlock ->
        val end = unlock.endsAt
        if (unlock.season != null) club.seasons.any { it.id == unlock.season && it.isOpen } else end == null || end.isAfter(store.now())
    }

    /** Features the club may use now (ClubDto's club_credit_unlocks). */
    fun activeFeatures(club: StoredClub): List<String> = activeUnlocks(club).map { it.feature }.distinct()

    /** Changes whenever the plan's price, the season or the balance change. */
    private fun purchaseToken(club: StoredClub, plan: ClubCreditPlanSetting) =
        "${plan.id}-${plan.cost}-${club.openSeason?.id ?: 0}-${club.creditMovements.size}"

    private fun durationOf(plan: ClubCreditPlanSetting) = if (plan.months == null) "temporada" else "meses"

    private fun overviewJson(club: StoredClub): JsonObject = buildJsonObject {
        put("balance", club.creditBalance)
        put("daily_reward_limit", DailyRewardLimit)
        put("base_event_reward", BaseEventReward)
        put("base_activity_reward", 0)
        putJsonArray("unlocks") {
            activeUnlocks(club).forEach { unlock ->
                addJsonObject {
                    put("feature", unlock.feature)
                    put("starts_at", unlock.startsAt.truncatedTo(ChronoUnit.SECONDS).toString())
                    put("ends_at", unlock.endsAt?.truncatedTo(ChronoUnit.SECONDS)?.toString())
                    put("season", unlock.season)
                }
            }
        }
        putJsonArray("plans") {
            Plans.forEach { plan ->
                addJsonObject {
                    put("operation_type_id", plan.id)
                    put("operation", "purchase")
                    put("feature", plan.feature)
                    put("kind", plan.kind)
                    put("duration", durationOf(plan))
                    put("duration_months", plan.months)
                    put("cost", plan.cost)
                    put("season", if (plan.months == null) club.openSeason?.id else null)
                    put("purchase_token", purchaseToken(club, plan))
                }
            }
        }
        putJsonArray("movements") {
            club.creditMovements.asReversed().forEach { movement ->
                addJsonObject {
                    put("id", movement.id)
                    put("operation", movement.operation)
                    put("amount", movement.amount)
                    put("balance_after", movement.balanceAfter)
                    put("reference", movement.reference)
                    put("created_at", movement.createdAt.truncatedTo(ChronoUnit.SECONDS).toString())
                    put("feature", movement.feature)
                    put("duration", movement.duration)
                    put("kind", movement.kind)
                }
            }
        }
    }

    companion object {
        const val DailyRewardLimit = 1
        const val BaseEventReward = 1
        val Plans = listOf(
            ClubCreditPlanSetting(1, "estadisticas_basicas", "basic", null, 5),
            ClubCreditPlanSetting(2, "estadisticas_extendidas", "complete", null, 10),
            ClubCreditPlanSetting(3, "clasificacion", "standard", 1, 3),
            ClubCreditPlanSetting(4, "jugador_mes", "standard", 1, 3),
            ClubCreditPlanSetting(5, "pagos", "standard", 1, 2),
            ClubCreditPlanSetting(6, "multas", "standard", 1, 2),
            ClubCreditPlanSetting(7, "asistencia", "standard", 1, 2),
            ClubCreditPlanSetting(8, "jornadas", "standard", 1, 2),
        )
    }
}
