/*
 * Stand-in backend for PririVik (test sources, not part of the app): the club's attendance, money
 * and votes: club.attendance, club.payments, club.fines, club.playerOfMonth and club.playerRatings,
 * with the pending fines and ratings of ClubDto (ClubsHandlers.clubJson calls pendingFields). All
 * take ?club=N and the bearer token; reading needs an active membership (403 otherwise).
 *
 * - club.attendance: GET [season] the season's rounds and who played them (club.rounds) and the
 *   club's activities without a season (sport events "jornada-<club>-0-<round>", with the
 *   participants the organizer added or who did not decline); PUT {season 0,
 *   round, user_id, value, scoring, assists} records an activity participant's result (its
 *   organizer or manage_sport_events; 400 for a season round or a non-participant). Adding and
 *   removing an activity's participants is agenda.participants (AgendaHandlers.kt), which serves
 *   club activities (season 0) as it serves standalone events.
 * - club.payments: GET [season] the season's twelve months from its start, each member's months of
 *   membership and payments; PUT / DELETE {season, user_id, year, month, amount} (manage_payments)
 *   registers a payment (a missing amount is the club's monthly fee, "0.00" exempts the month) or
 *   removes it (400 when there is none). Members without manage_payments see their own row only.
 * - club.fines: GET [season] status=all|pending|paid; POST {action create_fine: season, round,
 *   user_id, concept, amount, penalty or type_id | create_type: concept, amount, penalty}; PATCH
 *   {action update_fine: original_season/round/user_id/concept and the new values, payment_date
 *   null for unpaid}; DELETE {action delete_fine: season, round, user_id, concept | delete_type:
 *   type_id}. Changes need manage_payments; a fine's round is one its user played; a second fine
 *   with the same season, round, user and concept (or a type with a used concept) answers 409.
 *   Members without manage_payments see their own fines only.
 * - club.playerOfMonth: GET [season, month] computed from the results of the season's rounds
 *   played in that month (points by the season's points per win/draw/loss).
 * - club.playerRatings: GET [season] the caller's rating (1..5) of each other active member; PUT
 *   {player_id, rating} / DELETE {player_id} rate or unrate in the open season (400 otherwise);
 *   PATCH {enabled} the caller's rating reminders. Ratings are the store's playerRatings, which the
 *   public profile reads.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset

class StoredClubPayment(val season: Int, val userId: Int, val month: YearMonth, val amount: BigDecimal, val date: LocalDate)

class StoredClubFine(
    var season: Int,
    var round: Int,
    var userId: Int,
    var concept: String,
    var amount: BigDecimal,
    var penalty: Int,
    val date: LocalDate,
    var paymentDate: LocalDate? = null,
)

class StoredClubFineType(val id: Int, val concept: String, val amount: BigDecimal, val penalty: Int)

/** The payments, fines and fine types of every club, by club id. */
class ClubMoneyState {
    val payments = mutableMapOf<Int, MutableList<StoredClubPayment>>()
    val fines = mutableMapOf<Int, MutableList<StoredClubFine>>()
    val fineTypes = mutableMapOf<Int, MutableList<StoredClubFineType>>()
    var nextFineTypeId = 1
}

class ClubMoneyHandlers(private val store: StandInStore) {
    private val state get() = store.clubs
    private val money get() = store.clubMoney
    private val clubRounds = ClubRoundsHandlers(store)

    // --- club.attendance ---

    fun attendance(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "PUT")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireMember(club, userId)
        if (request.method == "GET") {
            return ok(attendanceJson(club, userId, clubRounds.selectSeason(club, request.query["season"]?.toIntOrNull())))
        }
        val body = request.json()
        if (body.int("season") != 0) fail(400, "invalid_season")
        val event = store.sportEvents["jornada-${club.id}-0-${body.int("round") ?: fail(400, "invalid_round")}"]
            ?: fail(404, "sport_event_not_found")
        if (!canEditActivity(club, event, userId)) fail(403, "forbidden")
        val participant = body.int("user_id")?.let(event::participant) ?: fail(400, "not_participant")
        participant.resultValue = (body["value"] as? JsonPrimitive)?.longOrNull
        participant.scoring = body.int("scoring")
        participant.assists = body.int("assists")
        return ok(attendanceJson(club, userId, clubRounds.selectSeason(club, null)))
    }

    private fun canEditActivity(club: StoredClub, event: StandInSportEvent, userId: Int) =
        event.organizerUserId == userId || "manage_sport_events" in club.activeMember(userId)?.actions.orEmpty()

    private fun attendanceJson(club: StoredClub, userId: Int, season: StoredSeason?) = buildJsonObject {
        val rounds = seasonRounds(club, season)
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        with(clubRounds) { seasonsField(club) }
        putJsonArray("rounds") {
            rounds.forEach { round ->
                addJsonObject {
                    put("number", round.number)
                    put("attendees", round.sides.size)
                }
            }
        }
        putJsonArray("players") {
            rounds.flatMap { it.sides.keys }.distinct().forEach { playerId ->
                addJsonObject {
                    put("id", playerId)
                    put("display_name", clubRounds.displayName(club, playerId))
                    putJsonArray("attended_rounds") {
                        rounds.filter { playerId in it.sides }.forEach { round ->
                            addJsonObject {
                                put("round", round.number)
                                put("team_color_hex", teamColor(club, round.sides.getValue(playerId), round.date))
                            }
                        }
                    }
                }
            }
        }
        putJsonArray("independent_events") {
            store.sportEvents.byId.values.filter { it.clubId == club.id && it.season == 0 }.forEach { event ->
                addJsonObject {
                    put("round", event.round)
                    put("date", event.date.toString())
                    put("time", event.time.toString())
                    put("time_zone", event.timeZone)
                    put("name", event.name)
                    store.sports[event.sportId]?.let { put("sport_info", it.toJson(event.customSportName)) }
                    put("result_type", event.resultType)
                    put("can_edit", canEditActivity(club, event, userId))
                    putJsonArray("attendees") {
                        event.participants.filter { it.pendingKind == null && it.attendanceStatus != "not_attending" }.forEach { participant ->
                            addJsonObject {
                                put("id", participant.userId)
                                put("display_name", clubRounds.displayName(club, participant.userId))
                                put("result_value", participant.resultValue)
                                put("scoring", participant.scoring)
                                put("assists", participant.assists)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun teamColor(club: StoredClub, side: Int, date: LocalDate): String? =
        club.teams.lastOrNull { it.side == side && !it.effectiveFrom.isAfter(date) && (it.effectiveTo == null || !it.effectiveTo!!.isBefore(date)) }?.colorHex

    // --- club.payments ---

    fun payments(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "PUT", "DELETE")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        if (request.method == "GET") {
            state.requireMember(club, userId)
            return ok(paymentsJson(club, userId, clubRounds.selectSeason(club, request.query["season"]?.toIntOrNull())))
        }
        state.requireAction(club, userId, "manage_payments")
        val body = request.json()
        val season = club.seasons.firstOrNull { it.id == body.int("season") } ?: fail(400, "invalid_season")
        val month = YearMonth.of(body.int("year") ?: fail(400, "invalid_month"), body.int("month")?.takeIf { it in 1..12 } ?: fail(400, "invalid_month"))
        if (month !in seasonMonths(season)) fail(400, "invalid_month")
        val member = club.members[body.int("user_id")]?.takeIf { month in applicableMonths(it, season) } ?: fail(400, "invalid_user_id")
        val payments = money.payments.getOrPut(club.id) { mutableListOf() }
        val existing = payments.firstOrNull { it.season == season.id && it.userId == member.userId && it.month == month }
        if (request.method == "DELETE") {
            payments.remove(existing ?: fail(400, "payment_not_found"))
        } else {
            val amount = body.string("amount")?.let(::parseAmount) ?: BigDecimal.valueOf(club.monthlyFee)
            payments.remove(existing)
            payments += StoredClubPayment(season.id, member.userId, month, amount, today())
        }
        return ok(paymentsJson(club, userId, season))
    }

    /** Twelve months from the season's start. */
    private fun seasonMonths(season: StoredSeason): List<YearMonth> = (0L until 12L).map { YearMonth.from(season.startDate).plusMonths(it) }

    /** The season's months in which [member] belonged to the club. */
    private fun applicableMonths(member: StoredClubMember, season: StoredSeason): List<YearMonth> = seasonMonths(season).filter { month ->
        member.status != "pending" &&
            (member.joinedAt?.let { !YearMonth.from(it).isAfter(month) } ?: true) &&
            (member.leftAt?.let { !YearMonth.from(it).isBefore(month) } ?: true)
    }

    private fun paymentsJson(club: StoredClub, userId: Int, season: StoredSeason?) = buildJsonObject {
        val canManage = "manage_payments" in club.activeMember(userId)?.actions.orEmpty()
        val current = YearMonth.from(today())
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        with(clubRounds) { seasonsField(club) }
        put("default_amount", amountText(BigDecimal.valueOf(club.monthlyFee)))
        put("can_manage", canManage)
        putJsonArray("months") {
            season?.let(::seasonMonths).orEmpty().forEach { month ->
                addJsonObject {
                    put("year", month.year)
                    put("month", month.monthValue)
                    put("is_future", month.isAfter(current))
                }
            }
        }
        putJsonArray("members") {
            if (season != null) {
                club.members.values.filter { it.status != "pending" && (canManage || it.userId == userId) }.forEach { member ->
                    addJsonObject {
                        put("user_id", member.userId)
                        put("display_name", clubRounds.displayName(club, member.userId))
                        putJsonArray("applicable_months") { applicableMonths(member, season).forEach { add(JsonPrimitive(it.toString())) } }
                        putJsonArray("payments") {
                            money.payments[club.id].orEmpty().filter { it.season == season.id && it.userId == member.userId }.forEach { payment ->
                                addJsonObject {
                                    put("year", payment.month.year)
                                    put("month", payment.month.monthValue)
                                    put("amount", amountText(payment.amount))
                                    put("date", payment.date.toString())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // --- club.fines ---

    fun fines(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "POST", "PATCH", "DELETE")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        val status = request.query["status"] ?: "all"
        if (status !in setOf("all", "pending", "paid")) fail(400, "invalid_status")
        if (request.method == "GET") {
            state.requireMember(club, userId)
            return ok(finesJson(club, userId, clubRounds.selectSeason(club, request.query["season"]?.toIntOrNull()), status))
        }
        state.requireAction(club, userId, "manage_payments")
        val body = request.json()
        val fines = money.fines.getOrPut(club.id) { mutableListOf() }
        val types = money.fineTypes.getOrPut(club.id) { mutableListOf() }
        var season = clubRounds.selectSeason(club, null)
        when (request.method to body.string("action")) {
            "POST" to "create_fine" -> {
                val type = body.int("type_id")?.let { id -> types.firstOrNull { it.id == id } ?: fail(400, "invalid_type_id") }
                val fine = StoredClubFine(
                    season = body.int("season") ?: fail(400, "invalid_season"),
                    round = body.int("round") ?: fail(400, "invalid_round"),
                    userId = body.int("user_id") ?: fail(400, "invalid_user_id"),
                    concept = type?.concept ?: body.requireString("concept").trim(),
                    amount = type?.amount ?: parseAmount(body.string("amount")),
                    penalty = type?.penalty ?: body.int("penalty") ?: 0,
                    date = today(),
                )
                season = checkFine(club, fine, fines)
                fines += fine
            }
            "PATCH" to "update_fine" -> {
                val fine = fines.firstOrNull {
                    it.season == body.int("original_season") && it.round == body.int("original_round") &&
                        it.userId == body.int("original_user_id") && it.concept == body.string("original_concept")
                } ?: fail(400, "fine_not_found")
                val updated = StoredClubFine(
                    season = body.int("season") ?: fine.season,
                    round = body.int("round") ?: fine.round,
                    userId = body.int("user_id") ?: fine.userId,
                    concept = body.string("concept")?.trim()?.takeIf { it.isNotEmpty() } ?: fine.concept,
                    amount = body.string("amount")?.let(::parseAmount) ?: fine.amount,
                    penalty = body.int("penalty") ?: fine.penalty,
                    date = fine.date,
                    paymentDate = body.string("payment_date")?.let(::parseDate),
                )
                season = checkFine(club, updated, fines - fine)
                fines[fines.indexOf(fine)] = updated
            }
            "DELETE" to "delete_fine" -> {
                val fine = fines.firstOrNull {
                    it.season == body.int("season") && it.round == body.int("round") &&
                        it.userId == body.int("user_id") && it.concept == body.string("concept")
                } ?: fail(400, "fine_not_found")
                fines.remove(fine)
                season = club.seasons.firstOrNull { it.id == fine.season }
            }
            "POST" to "create_type" -> {
                val concept = body.requireString("concept").trim()
                if (types.any { it.concept.equals(concept, ignoreCase = true) }) fail(409, "fine_type_exists")
                types += StoredClubFineType(money.nextFineTypeId++, concept, parseAmount(body.string("amount")), body.int("penalty") ?: 0)
            }
            "DELETE" to "delete_type" -> {
                val type = types.firstOrNull { it.id == body.int("type_id") } ?: fail(400, "invalid_type_id")
                if (fines.any { it.concept == type.concept }) fail(409, "fine_type_in_use")
                types.remove(type)
            }
            else -> fail(400, "unknown_action")
        }
        return ok(finesJson(club, userId, season, status))
    }

    /** A fine's season exists, its user played its round, and no other fine has its key (409). */
    private fun checkFine(club: StoredClub, fine: StoredClubFine, others: List<StoredClubFine>): StoredSeason {
        val season = club.seasons.firstOrNull { it.id == fine.season } ?: fail(400, "invalid_season")
        if (club.members[fine.userId]?.status != "active") fail(400, "invalid_user_id")
        if (fine.round !in eligibleRounds(club, season, fine.userId)) fail(400, "invalid_round")
        if (fine.amount.signum() < 0 || fine.penalty < 0) fail(400, "invalid_amount")
        if (others.any { it.season == fine.season && it.round == fine.round && it.userId == fine.userId && it.concept == fine.concept }) {
            fail(409, "fine_exists")
        }
        return season
    }

    private fun eligibleRounds(club: StoredClub, season: StoredSeason, userId: Int) =
        seasonRounds(club, season).filter { userId in it.sides }.map { it.number }

    private fun finesJson(club: StoredClub, userId: Int, season: StoredSeason?, status: String) = buildJsonObject {
        val canManage = "manage_payments" in club.activeMember(userId)?.actions.orEmpty()
        val seasonFines = money.fines[club.id].orEmpty().filter { it.season == season?.id && (canManage || it.userId == userId) }
        val (paid, pending) = seasonFines.partition { it.paymentDate != null }
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        with(clubRounds) { seasonsField(club) }
        put("status", status)
        put("can_manage", canManage)
        put(
            "summary",
            buildJsonObject {
                put("pending_count", pending.size)
                put("paid_count", paid.size)
                put("pending_amount", amountText(pending.sumOf { it.amount }))
                put("paid_amount", amountText(paid.sumOf { it.amount }))
            },
        )
        putJsonArray("rounds") {
            seasonRounds(club, season).forEach { round ->
                addJsonObject {
                    put("round", round.number)
                    put("date", round.date.toString())
                }
            }
        }
        putJsonArray("users") {
            if (season != null) {
                club.members.values.filter { it.status == "active" }.forEach { member ->
                    addJsonObject {
                        put("user_id", member.userId)
                        put("display_name", clubRounds.displayName(club, member.userId))
                        putJsonArray("eligible_rounds") { eligibleRounds(club, season, member.userId).forEach { add(JsonPrimitive(it)) } }
                    }
                }
            }
        }
        putJsonArray("types") {
            money.fineTypes[club.id].orEmpty().forEach { type ->
                val inUse = money.fines[club.id].orEmpty().any { it.concept == type.concept }
                addJsonObject {
                    put("id", type.id)
                    put("concept", type.concept)
                    put("amount", amountText(type.amount))
                    put("penalty", type.penalty)
                    put("in_use", inUse)
                    put("can_delete", !inUse)
                }
            }
        }
        putJsonArray("fines") {
            when (status) {
                "pending" -> pending
                "paid" -> paid
                else -> seasonFines
            }.forEach { fine ->
                addJsonObject {
                    put("season", fine.season)
                    put("round", fine.round)
                    put("date", fine.date.toString())
                    put("user_id", fine.userId)
                    put("display_name", clubRounds.displayName(club, fine.userId))
                    put("concept", fine.concept)
                    put("amount", amountText(fine.amount))
                    put("payment_date", fine.paymentDate?.toString())
                    put("penalty", fine.penalty)
                }
            }
        }
    }

    // --- club.playerOfMonth ---

    fun playerOfMonth(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireMember(club, userId)
        val season = clubRounds.selectSeason(club, request.query["season"]?.toIntOrNull())
        val played = seasonRounds(club, season).filter { it.homeScore != null && it.awayScore != null }
        val months = played.map { it.date.monthValue }.distinct().sorted()
        val month = request.query["month"]?.toIntOrNull()?.takeIf { it in 1..12 } ?: months.lastOrNull() ?: today().monthValue
        class Line(var played: Int = 0, var won: Int = 0, var drawn: Int = 0, var lost: Int = 0, var points: Int = 0)
        val lines = linkedMapOf<Int, Line>()
        played.filter { it.date.monthValue == month }.forEach { round ->
            round.sides.forEach { (playerId, side) ->
                val own = if (side == 0) round.homeScore!! else round.awayScore!!
                val other = if (side == 0) round.awayScore!! else round.homeScore!!
                val line = lines.getOrPut(playerId) { Line() }
                line.played++
                when {
                    own > other -> { line.won++; line.points += season!!.pointsPerWin }
                    own == other -> { line.drawn++; line.points += season!!.pointsPerDraw }
                    else -> { line.lost++; line.points += season!!.pointsPerLoss }
                }
            }
        }
        return ok(
            buildJsonObject {
                put("club_id", club.id)
                put("selected_season", season?.id ?: 0)
                put("selected_month", month)
                with(clubRounds) { seasonsField(club) }
                putJsonArray("available_months") { months.forEach { add(JsonPrimitive(it)) } }
                putJsonArray("entries") {
                    lines.entries.sortedWith(compareByDescending<Map.Entry<Int, Line>> { it.value.points }.thenBy { clubRounds.displayName(club, it.key) })
                        .forEach { (playerId, line) ->
                            addJsonObject {
                                put("player_id", playerId)
                                put("display_name", clubRounds.displayName(club, playerId))
                                put("played", line.played)
                                put("won", line.won)
                                put("drawn", line.drawn)
                                put("lost", line.lost)
                                put("points", line.points)
                            }
                        }
                }
            },
        )
    }

    // --- club.playerRatings ---

    fun playerRatings(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "PUT", "DELETE", "PATCH")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        val me = state.requireMember(club, userId)
        if (request.method == "PATCH") {
            me.ratingNotifications = request.json().boolean("enabled") ?: fail(400, "invalid_enabled")
            return ok(ratingsJson(club, userId, clubRounds.selectSeason(club, null)))
        }
        val season = clubRounds.selectSeason(club, request.query["season"]?.toIntOrNull())
        if (request.method == "GET") return ok(ratingsJson(club, userId, season))
        val body = request.json()
        if (season == null || !season.isOpen) fail(400, "season_closed")
        val player = club.activeMember(body.int("player_id") ?: fail(400, "invalid_player_id"))
            ?.takeIf { it.userId != userId } ?: fail(400, "invalid_player_id")
        store.playerRatings.removeIf { it.isOf(club, season, userId, player.userId) }
        if (request.method == "PUT") {
            val rating = body.int("rating")?.takeIf { it in 1..5 } ?: fail(400, "invalid_rating")
            val sport = store.sports[club.sport]
            store.playerRatings += StoredPlayerRating(
                userId, player.userId, club.id, club.sport, sport?.code.orEmpty(), sport?.name.orEmpty(), rating, season = season.id,
            )
        }
        return ok(ratingJson(club, season, userId, player.userId))
    }

    private fun StoredPlayerRating.isOf(club: StoredClub, season: StoredSeason?, authorId: Int, playerId: Int) =
        clubId == club.id && this.season == season?.id && authorUserId == authorId && ratedUserId == playerId

    private fun ratingsJson(club: StoredClub, userId: Int, season: StoredSeason?) = buildJsonObject {
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        put("notifications_enabled", club.members[userId]?.ratingNotifications ?: true)
        with(clubRounds) { seasonsField(club) }
        putJsonArray("players") {
            if (season != null) {
                club.members.values.filter { it.status == "active" && it.userId != userId }.forEach { add(ratingJson(club, season, userId, it.userId)) }
            }
        }
    }

    private fun ratingJson(club: StoredClub, season: StoredSeason, userId: Int, playerId: Int) = buildJsonObject {
        put("player_id", playerId)
        put("display_name", clubRounds.displayName(club, playerId))
        put("username", store.users[playerId]?.username.orEmpty())
        put("rating", store.playerRatings.firstOrNull { it.isOf(club, season, userId, playerId) }?.rating)
    }

    // --- ClubDto's pending fields ---

    /** The caller's unpaid fines of the open season and of earlier ones, and its members still to rate. */
    fun pendingFields(builder: JsonObjectBuilder, club: StoredClub, userId: Int) = with(builder) {
        if (club.activeMember(userId) == null) return@with
        val open = club.openSeason
        val (current, historical) = money.fines[club.id].orEmpty()
            .filter { it.userId == userId && it.paymentDate == null }
            .partition { it.season == open?.id }
        listOf("current" to current, "historical" to historical).forEach { (kind, fines) ->
            put("${kind}_pending_fines_count", fines.size)
            put("${kind}_pending_fines_amount", amountText(fines.sumOf { it.amount }))
            put("${kind}_pending_fines_season", fines.maxOfOrNull { it.season })
        }
        if (open != null) {
            put("pending_player_ratings_count", club.members.values.count { member ->
                member.status == "active" && member.userId != userId && store.playerRatings.none { it.isOf(club, open, userId, member.userId) }
            })
        }
    }

    // --- shared ---

    /** A round as these tables read it: number, date, players by side (0 home, 1 away), score. */
    private class PlayedRound(val number: Int, val date: LocalDate, val sides: Map<Int, Int>, val homeScore: Int?, val awayScore: Int?)

    private fun seasonRounds(club: StoredClub, season: StoredSeason?): List<PlayedRound> =
        store.seasonRounds(club, season?.id).map { event ->
            val sides = event.players.mapNotNull { player -> player.side?.let { player.userId to it } }.toMap()
            PlayedRound(event.round, event.date, sides, event.homeScore, event.awayScore)
        }

    /** A decimal amount of at most two decimals, not negative; 400 otherwise. */
    private fun parseAmount(text: String?): BigDecimal =
        text?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() >= 0 && it.scale() <= 2 }?.setScale(2) ?: fail(400, "invalid_amount")

    private fun amountText(amount: BigDecimal): String = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun today(): LocalDate = LocalDate.ofInstant(store.now(), ZoneOffset.UTC)
}
