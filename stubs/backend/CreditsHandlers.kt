/*
 * Stand-in backend for PririVik (test sources, not part of the app): the credits.* capabilities
 * and the one credit ledger (StandInStore.creditMovements) that every area earns and spends
 * through.
 *
 * Rules (the stand-in grants nothing outside them): a balance is the sum of the confirmed
 * movements; a new account starts at 0.
 * - credits.dailyAccess (POST, 204): +1.00 "AccesoDiario" once per day (the stand-in clock's UTC
 *   date); every 7th day in a row also +5.00 "RachaSemanal". A second call the same day, or a call
 *   while an administrator impersonates the user, records nothing and still answers 204.
 * - credits.createInvitation (POST, 201 {invitation_code}): a new single-use code of the caller.
 *   When auth.register redeems it, the inviter gets +10.00 "InvitacionValida" and the new user
 *   +5.00 "RegistroValido", both pending until the new user's first daily access confirms them.
 * - credits.overview (GET, 200): balance, pending rewards, the costs (club 20.00, standalone sport
 *   event 5.00, charged by the areas that create them through chargeCredits), the earning
 *   operations and the caller's movements, newest first.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** One ledger line; amounts in hundredths, negative when spent. */
class StoredCreditMovement(
    val id: Long,
    val userId: Int,
    val operation: String,
    val amount: Long,
    var status: String,
    val createdAt: Instant,
    /** The invitation whose redemption earned this movement, if any. */
    val invitationCode: String? = null,
)

object CreditRules {
    const val DailyAccess = 100L
    const val WeeklyStreak = 500L
    const val WeeklyStreakDays = 7
    const val ValidInvitation = 1000L
    const val ValidRegistration = 500L
    const val ClubCost = 2000L
    const val StandaloneSportEventCost = 500L
    const val Confirmed = "Confirmado"
    const val Pending = "Pendiente"

    /** What credits.overview lists under how to earn. */
    val earningOperations = listOf(
        "AccesoDiario" to DailyAccess,
        "RachaSemanal" to WeeklyStreak,
        "InvitacionValida" to ValidInvitation,
        "RegistroValido" to ValidRegistration,
    )
}

fun StandInStore.addCreditMovement(
    userId: Int,
    operation: String,
    amount: Long,
    status: String = CreditRules.Confirmed,
    invitationCode: String? = null,
): StoredCreditMovement = StoredCreditMovement(
    id = creditMovements.size + 1L,
    userId = userId,
    operation = operation,
    amount = amount,
    status = status,
    createdAt = now().truncatedTo(ChronoUnit.SECONDS),
    invitationCode = invitationCode,
).also { creditMovements += it }

/** The sum of the user's confirmed movements, in hundredths. */
fun StandInStore.creditBalance(userId: Int): Long =
    creditMovements.filter { it.userId == userId && it.status == CreditRules.Confirmed }.sumOf { it.amount }

/**
 * Spends [cost] (hundredths, positive) of the user's balance as [operation]; a balance below the
 * cost answers 409 "insufficient_credits" and spends nothing.
 */
fun StandInStore.chargeCredits(userId: Int, operation: String, cost: Long): StoredCreditMovement {
    if (creditBalance(userId) < cost) fail(409, "insufficient_credits")
    return addCreditMovement(userId, operation, -cost)
}

/**
 * Books the rewards of every invitation that auth.register redeemed (pending for both sides) and
 * confirms them once the invited user has a daily access.
 */
fun StandInStore.settleInvitationRewards() {
    invitations.values.filter { it.usedByUserId != null }.forEach { invitation ->
        val invitedUserId = invitation.usedByUserId!!
        if (creditMovements.none { it.invitationCode == invitation.code }) {
            addCreditMovement(invitation.inviterUserId, "InvitacionValida", CreditRules.ValidInvitation, CreditRules.Pending, invitation.code)
            addCreditMovement(invitedUserId, "RegistroValido", CreditRules.ValidRegistration, CreditRules.Pending, invitation.code)
        }
        if (creditMovements.any { it.userId == invitedUserId && it.operation == "AccesoDiario" }) {
            creditMovements.filter { it.invitationCode == invitation.code && it.status == CreditRules.Pending }
                .forEach { it.status = CreditRules.Confirmed }
        }
    }
}

class CreditsHandlers(private val store: StandInStore) {

    fun overview(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        store.settleInvitationRewards()
        val movements = store.creditMovements.filter { it.userId == userId }.asReversed()
        val pending = movements.filter { it.status == CreditRules.Pending && it.amount > 0 }.sumOf { it.amount }
        return ok(
            buildJsonObject {
                put("available_balance", creditText(store.creditBalance(userId)))
                put("pending_rewards", creditText(pending))
                putJsonObject("costs") {
                    put("standalone_sport_event", creditText(CreditRules.StandaloneSportEventCost))
                    put("club", creditText(CreditRules.ClubCost))
                }
                putJsonArray("operations") {
                    CreditRules.earningOperations.forEach { (operation, amount) ->
                        addJsonObject {
                            put("operation", operation)
                            put("amount", creditText(amount))
                        }
                    }
                }
                putJsonArray("movements") {
                    movements.forEach { movement ->
                        addJsonObject {
                            put("id", movement.id)
                            put("operation", movement.operation)
                            put("amount", creditText(movement.amount))
                            put("status", movement.status)
                            put("created_at", movement.createdAt.toString())
                            put("created_at_utc", movement.createdAt.toString())
                        }
                    }
                }
            },
        )
    }

    fun dailyAccess(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        if (session.isIncognito) return noContent()
        val today = store.now().atOffset(ZoneOffset.UTC).toLocalDate()
        val accessDays = store.creditMovements
            .filter { it.userId == session.userId && it.operation == "AccesoDiario" }
            .map { it.createdAt.atOffset(ZoneOffset.UTC).toLocalDate() }
            .toSet()
        if (today !in accessDays) {
            store.addCreditMovement(session.userId, "AccesoDiario", CreditRules.DailyAccess)
            val daysInRow = generateSequence(today.minusDays(1)) { it.minusDays(1) }
                .takeWhile { it in accessDays }.count() + 1
            if (daysInRow % CreditRules.WeeklyStreakDays == 0) {
                store.addCreditMovement(session.userId, "RachaSemanal", CreditRules.WeeklyStreak)
            }
        }
        store.settleInvitationRewards()
        return noContent()
    }

    fun createInvitation(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        val code = generateSequence { store.newToken().filter(Char::isLetterOrDigit).take(8).uppercase() }
            .first { it.length == 8 && it !in store.invitations }
        store.invitations[code] = StoredInvitation(code, session.userId, store.now())
        return created(buildJsonObject { put("invitation_code", JsonPrimitive(code)) })
    }

    private fun creditText(amount: Long): String {
        val sign = if (amount < 0) "-" else ""
        val units = Math.abs(amount)
        return "$sign${units / 100}.${(units % 100).toString().padStart(2, '0')}"
    }
}
