/*
 * Stand-in backend for PririVik (test sources, not part of the app): the clubs capabilities about
 * clubs and members: user.clubs, club.settings, club.teams and club.permissions. All need the bearer
 * token. Changes need the permission action the app guards them with (403 otherwise).
 *
 * user.clubs: GET my clubs; PATCH {default_club_id}; POST without action creates a club (spending
 * CreditRules.ClubCost from the ledger, 400 insufficient_credits when the balance is short, 400 duplicate_club_name);
 * POST {action, ...}: search_membership_clubs, search_clubs_in_bounds, request_membership,
 * delete_club (409 with other members or seasons), archive_club / reactivate_club (409 when already
 * so), validate_member / reject_member / remove_member / reactivate_member / clear_member_injury
 * (409 at the member limit), update_member_profile (409 for an email another member uses; a member
 * may edit its own).
 * A member removes itself (leaves) with remove_member. Club answers have ClubsResponseDto's shape.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate

class ClubsHandlers(private val store: StandInStore) {
    private val state get() = store.clubs
    private val credits = ClubCreditsHandlers(store)
    private val money = ClubMoneyHandlers(store)
    private val rounds = ClubRoundsHandlers(store)

    fun userClubs(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        return when (request.method) {
            "GET" -> ok(clubsJson(userId))
            "PATCH" -> {
                val club = state.club(request.json().int("default_club_id"))
                if (club.members[userId]?.status != "active") fail(404, "club_not_found")
                state.defaultClubs[userId] = club.id
                ok(clubsJson(userId))
            }
            "POST" -> {
                val body = request.json()
                when (val action = body.string("action")) {
                    null -> createClub(userId, body)
                    "search_membership_clubs" -> searchByName(userId, body)
                    "search_clubs_in_bounds" -> searchInBounds(userId, body)
                    "request_membership" -> requestMembership(userId, body)
                    "delete_club" -> deleteClub(userId, body)
                    "archive_club", "reactivate_club" -> setArchived(userId, body, action == "archive_club")
                    "update_member_profile" -> updateMemberProfile(userId, body)
                    else -> memberStatus(userId, body, action)
                }
            }
            else -> fail(405, "method_not_allowed")
        }
    }

    private fun createClub(userId: Int, body: JsonObject): StandInResponse {
        val name = body.requireString("name").trim()
        val sport = body.int("sport") ?: fail(400, "invalid_sport")
        if (state.clubs.values.any { it.name.equals(name, ignoreCase = true) }) fail(400, "duplicate_club_name")
        if (store.creditBalance(userId) < CreditRules.ClubCost) fail(400, "insufficient_credits")
        store.chargeCredits(userId, "CreacionClub", CreditRules.ClubCost)
        val point = body.objectOrNull("location_point")
        val club = StoredClub(
            id = state.newClubId(),
            name = name,
            sport = sport,
            ownerUserId = userId,
            createdAt = store.now(),
            paidCredits = CreditRules.ClubCost,
            location = body.string("location")?.trim()?.takeIf { it.isNotEmpty() },
            latitude = point?.double("latitude"),
            longitude = point?.double("longitude"),
            showOnMap = body.boolean("show_on_map") ?: true,
            timeZone = body.string("time_zone") ?: "Europe/Madrid",
        )
        club.members[userId] = StoredClubMember(userId, "active", joinedAt = today()).apply {
            actions += ClubPermissionActions.keys
        }
        state.clubs[club.id] = club
        state.defaultClubs.putIfAbsent(userId, club.id)
        return ok(clubsJson(userId, createdClubId = club.id))
    }

    private fun searchByName(userId: Int, body: JsonObject): StandInResponse {
        val query = body.string("query")?.trim().orEmpty()
        if (query.length < 2) fail(400, "invalid_query")
        val clubs = state.clubs.values.filter { club ->
            club.archivedAt == null && club.name.contains(query, ignoreCase = true) &&
                club.members[userId]?.status.let { it != "active" && it != "pending" }
        }
        return ok(buildJsonObject { putJsonArray("clubs") { clubs.forEach { addJsonObject { optionFields(it) } } } })
    }

    private fun searchInBounds(userId: Int, body: JsonObject): StandInResponse {
        val south = body.double("south") ?: fail(400, "invalid_bounds")
        val west = body.double("west") ?: fail(400, "invalid_bounds")
        val north = body.double("north") ?: fail(400, "invalid_bounds")
        val east = body.double("east") ?: fail(400, "invalid_bounds")
        if (south > north) fail(400, "invalid_bounds")
        val clubs = state.clubs.values.filter { club ->
            val lat = club.latitude
            val lon = club.longitude
            club.archivedAt == null && club.showOnMap && lat != null && lon != null && lat in south..north &&
                (if (west <= east) lon in west..east else lon >= west || lon <= east)
        }
        return ok(
            buildJsonObject {
                putJsonArray("clubs") {
                    clubs.forEach { club ->
                        addJsonObject {
                            optionFields(club)
                            val member = club.members[userId]
                            put("membership_status", member?.status ?: "inactive")
                            put("membership_pending_kind", member?.pendingKind)
                        }
                    }
                }
            },
        )
    }

    /** A join request: 400 for an archived club or one the user is already in or asked for. */
    private fun requestMembership(userId: Int, body: JsonObject): StandInResponse {
        val club = state.club(body.int("club_id"))
        val member = club.members[userId]
        if (club.archivedAt != null || member?.status == "active" || member?.status == "pending") {
            fail(400, "invalid_membership_request")
        }
        club.members[userId] = (member ?: StoredClubMember(userId, "pending")).apply {
            status = "pending"
            pendingKind = "join_request"
        }
        return ok(buildJsonObject { put("requested_club_id", club.id) })
    }

    /** Only an empty club (no other member, no season) is deleted; its creation credits go back. */
    private fun deleteClub(userId: Int, body: JsonObject): StandInResponse {
        val club = state.club(body.int("club_id"))
        state.requireAction(club, userId, "manage_club_settings")
        if (club.members.keys.any { it != userId } || club.seasons.isNotEmpty()) fail(409, "club_not_empty")
        state.clubs.remove(club.id)
        state.defaultClubs.entries.removeIf { it.value == club.id }
        store.addCreditMovement(club.ownerUserId, "DevolucionClub", club.paidCredits)
        return ok(
            buildJsonObject {
                put("deleted_club_id", club.id)
                put("refunded_credits", "%d.%02d".format(club.paidCredits / 100, club.paidCredits % 100))
            },
        )
    }

    private fun setArchived(userId: Int, body: JsonObject, archived: Boolean): StandInResponse {
        val club = state.club(body.int("club_id"))
        state.requireAction(club, userId, "manage_club_settings")
        if ((club.archivedAt != null) == archived) fail(409, "archive_blocked")
        club.archivedAt = if (archived) store.now() else null
        return ok(clubsJson(userId))
    }

    private fun memberStatus(userId: Int, body: JsonObject, action: String): StandInResponse {
        val club = state.club(body.int("club_id"))
        val targetId = body.int("user_id") ?: fail(400, "invalid_user_id")
        val target = club.members[targetId] ?: fail(400, "invalid_user_id")
        // A member may remove itself (leave); everything else needs manage_users.
        if (!(action == "remove_member" && targetId == userId)) state.requireAction(club, userId, "manage_users")
        fun requireRoom() {
            val limit = club.maxMembers ?: return
            if (club.members.values.count { it.status == "active" } >= limit) fail(409, "member_limit_reached")
        }
        when (action) {
            "validate_member" -> {
                if (target.status != "pending") fail(400, "not_pending")
                requireRoom()
                target.status = "active"
                target.pendingKind = null
                target.joinedAt = today()
                target.leftAt = null
            }
            "reject_member" -> {
                if (target.status != "pending") fail(400, "not_pending")
                club.members.remove(targetId)
            }
            "remove_member" -> {
                if (target.status != "active") fail(400, "not_active")
                if (targetId == club.ownerUserId) fail(400, "owner_cannot_leave")
                target.status = "inactive"
                target.leftAt = body.string("left_date")?.let(::parseDate) ?: today()
                if (state.defaultClubs[targetId] == club.id) state.defaultClubs.remove(targetId)
            }
            "reactivate_member" -> {
                if (target.status != "inactive") fail(400, "not_inactive")
                requireRoom()
                target.status = "active"
                target.leftAt = null
            }
            "clear_member_injury" -> target.isInjured = false
            else -> fail(400, "unknown_action")
        }
        return ok(clubsJson(userId))
    }

    private fun updateMemberProfile(userId: Int, body: JsonObject): StandInResponse {
        val club = state.club(body.int("club_id"))
        val targetId = body.int("user_id") ?: fail(400, "invalid_user_id")
        // A member edits its own profile (e.g. its position before confirming attendance).
        if (targetId != userId) state.requireAction(club, userId, "manage_users")
        val target = club.members[targetId] ?: fail(400, "invalid_user_id")
        val name = body.requireString("name").trim()
        val email = body.requireString("email").trim()
        val position = body.requireString("position")
        if (!email.contains('@')) fail(400, "invalid_email")
        val emailTaken = club.members.values.any { other ->
            other.userId != targetId && memberEmail(other).equals(email, ignoreCase = true)
        }
        if (emailTaken) fail(409, "duplicate_member_email")
        target.name = name
        target.email = email
        target.phone = body.string("phone")
        target.shirtNumber = body.int("shirt_number")
        target.position = position
        target.alternativePosition = body.string("alternative_position")
        return ok(clubsJson(userId))
    }

    /** PUT club.settings?club=N: the club's settings and the season's (or a new season). */
    fun settings(request: StandInRequest): StandInResponse {
        request.requireMethod("PUT")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireAction(club, userId, "manage_club_settings")
        val body = request.json()
        val name = body.requireString("club_name").trim()
        if (state.clubs.values.any { it.id != club.id && it.name.equals(name, ignoreCase = true) }) fail(400, "duplicate_club_name")
        val dueDay = body.int("payment_due_day") ?: fail(400, "invalid_payment_due_day")
        val monthlyFee = body.double("monthly_fee") ?: fail(400, "invalid_monthly_fee")
        val eventPrice = body.double("sport_event_price") ?: fail(400, "invalid_sport_event_price")
        if (dueDay !in 1..28 || monthlyFee < 0 || eventPrice < 0) fail(400, "invalid_settings")
        val maxMembers = body.int("max_members")
        if (maxMembers != null && maxMembers < club.members.values.count { it.status == "active" }) fail(400, "invalid_max_members")
        club.name = name
        club.sport = body.int("club_sport") ?: club.sport
        club.maxMembers = maxMembers
        club.weatherForecast = body.boolean("weather_forecast") ?: club.weatherForecast
        club.reserveGoalkeepers = body.boolean("reserve_goalkeepers") ?: club.reserveGoalkeepers
        club.location = body.string("location")?.trim()?.takeIf { it.isNotEmpty() }
        body.objectOrNull("location_point").let {
            club.latitude = it?.double("latitude")
            club.longitude = it?.double("longitude")
        }
        club.timeZone = body.string("time_zone") ?: club.timeZone
        club.showOnMap = body.boolean("show_on_map") ?: club.showOnMap
        club.monthlyFee = monthlyFee
        club.sportEventPrice = eventPrice
        club.paymentDueDay = dueDay
        club.attendanceConfirmationDays = body.int("attendance_confirmation_days") ?: club.attendanceConfirmationDays
        club.eventPublicationDays = body.int("event_publication_days") ?: club.eventPublicationDays
        club.sportEventPlayerLimit = body.int("sport_event_player_limit")
        club.closedLineupPlayerLimit = body.int("closed_lineup_player_limit")
        club.voteBestPlayerDays = body.int("vote_best_player_days") ?: club.voteBestPlayerDays
        club.recommendedLineup = body.boolean("recommended_lineup") ?: club.recommendedLineup
        club.lineupVotingDeadlineHours = body.int("lineup_voting_deadline_hours") ?: club.lineupVotingDeadlineHours
        if (body.boolean("club_only") != true) {
            val season = if (body.boolean("create_new_period") == true) {
                val start = body.string("period_start_date")?.let(::parseDate) ?: today()
                club.seasons.forEach { it.isOpen = false }
                StoredSeason(state.newSeasonId(), body.string("period_name"), start).also { club.seasons += it }
            } else {
                club.seasons.firstOrNull { it.id == body.int("season_id") } ?: fail(400, "invalid_season")
            }
            season.pointsPerWin = body.int("points_per_win") ?: fail(400, "invalid_points")
            season.pointsPerDraw = body.int("points_per_draw") ?: fail(400, "invalid_points")
            season.pointsPerLoss = body.int("points_per_loss") ?: fail(400, "invalid_points")
            season.individualGoalsEnabled = body.boolean("individual_goals_enabled") ?: season.individualGoalsEnabled
            season.assistsEnabled = body.boolean("assists_enabled") ?: season.assistsEnabled
            season.firstVoteValue = body.int("first_vote_value") ?: season.firstVoteValue
            season.secondVoteValue = body.int("second_vote_value") ?: season.secondVoteValue
            season.thirdVoteValue = body.int("third_vote_value") ?: season.thirdVoteValue
            if (body.boolean("create_new_period") != true) {
                body.string("period_name")?.let { season.name = it }
            }
        }
        return ok(clubsJson(userId))
    }

    /** POST club.teams?club=N {team_side 0 home|1 away, name, color_hex RRGGBB (# optional), effective_from}. */
    fun teams(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireAction(club, userId, "manage_club_settings")
        val body = request.json()
        val side = body.int("team_side")?.takeIf { it == 0 || it == 1 } ?: fail(400, "invalid_team_side")
        val name = body.requireString("name").trim()
        val color = body.requireString("color_hex").takeIf { HexColor.matches(it) } ?: fail(400, "invalid_color_hex")
        val from = parseDate(body.requireString("effective_from"))
        val sideTeams = club.teams.filter { it.side == side }
        val current = sideTeams.lastOrNull()
        if (current != null && from.isBefore(current.effectiveFrom)) fail(400, "invalid_effective_from")
        if (current != null && from == current.effectiveFrom) {
            current.name = name
            current.colorHex = color
        } else {
            current?.effectiveTo = from.minusDays(1)
            club.teams += StoredTeam(side, name, color, from)
        }
        return ok(clubsJson(userId))
    }

    /** GET club.permissions?club=N, PUT {user_id, actions}: for holders of manage_users. */
    fun permissions(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "PUT")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireAction(club, userId, "manage_users")
        if (request.method == "PUT") {
            val body = request.json()
            val target = club.activeMember(body.int("user_id") ?: fail(400, "invalid_user_id")) ?: fail(400, "invalid_user_id")
            val actions = body.arrayOrEmpty("actions").map { (it as? JsonPrimitive)?.content ?: fail(400, "invalid_actions") }
            if (actions.any { it !in ClubPermissionActions }) fail(400, "invalid_actions")
            // The club keeps at least one member who can manage users.
            if (target.userId == club.ownerUserId && "manage_users" !in actions) fail(400, "owner_keeps_manage_users")
            target.actions.clear()
            target.actions += actions
        }
        return ok(
            buildJsonObject {
                put("club_id", club.id)
                putJsonArray("available_actions") {
                    ClubPermissionActions.entries.forEachIndexed { index, (code, name) ->
                        addJsonObject {
                            put("id", index + 1)
                            put("code", code)
                            put("name", name)
                        }
                    }
                }
                putJsonArray("members") {
                    club.members.values.filter { it.status == "active" }.forEach { member ->
                        addJsonObject {
                            put("member", memberJson(member))
                            putJsonArray("actions") { member.actions.forEach { add(JsonPrimitive(it)) } }
                        }
                    }
                }
            },
        )
    }

    /** ClubsResponseDto of [userId]: its active and pending clubs. */
    fun clubsJson(userId: Int, createdClubId: Int? = null): JsonObject = buildJsonObject {
        put("default_club_id", state.defaultClubs[userId])
        put("created_club_id", createdClubId)
        putJsonArray("clubs") {
            state.clubs.values.filter { it.members[userId]?.status in setOf("active", "pending") }.forEach { club ->
                add(clubJson(club, userId))
            }
        }
    }

    private fun clubJson(club: StoredClub, userId: Int): JsonObject = buildJsonObject {
        val me = club.members.getValue(userId)
        val active = me.status == "active"
        optionFields(club)
        put("time_zone", club.timeZone)
        put("archived_at", club.archivedAt?.toString())
        put("membership_status", me.status)
        put("membership_pending_kind", me.pendingKind)
        put("club_credit_balance", club.creditBalance)
        putJsonArray("club_credit_unlocks") { credits.activeFeatures(club).forEach { add(JsonPrimitive(it)) } }
        put("has_seasons", club.seasons.isNotEmpty())
        money.pendingFields(this, club, userId)
        rounds.pendingFeedbackField(this, club, userId)
        put("show_on_map", club.showOnMap)
        putJsonArray("teams") {
            club.teams.forEach { team ->
                addJsonObject {
                    put("side", team.side)
                    put("name", team.name)
                    put("color_hex", team.colorHex)
                    put("effective_from", team.effectiveFrom.toString())
                    put("effective_to", team.effectiveTo?.toString())
                }
            }
        }
        putJsonArray("available_positions") {
            ClubPositions.entries.forEachIndexed { index, (value, name) ->
                addJsonObject {
                    put("value", value)
                    put("name", name)
                    put("order", index + 1)
                }
            }
        }
        putJsonArray("members") {
            if (active) {
                val seesPending = "manage_users" in me.actions
                club.members.values.filter { it.status != "pending" || seesPending }.forEach { add(memberJson(it)) }
            }
        }
        put("monthly_fee", club.monthlyFee)
        put("sport_event_price", club.sportEventPrice)
        put("payment_due_day", club.paymentDueDay)
        put("vote_best_player_days", club.voteBestPlayerDays)
        put("attendance_confirmation_days", club.attendanceConfirmationDays)
        put("event_publication_days", club.eventPublicationDays)
        put("sport_event_player_limit", club.sportEventPlayerLimit)
        put("closed_lineup_player_limit", club.closedLineupPlayerLimit)
        put("lineup_voting_deadline_hours", club.lineupVotingDeadlineHours)
        put("max_members", club.maxMembers)
        club.openSeason?.let { season ->
            putJsonObject("season_settings") {
                put("id", season.id)
                put("name", season.name)
                put("start_date", season.startDate.toString())
                put("can_edit_start_date", true)
                put("sport", club.sport)
                store.sports[club.sport]?.let { put("sport_info", it.toJson()) }
                put("points_per_win", season.pointsPerWin)
                put("points_per_draw", season.pointsPerDraw)
                put("points_per_loss", season.pointsPerLoss)
                put("individual_goals_enabled", season.individualGoalsEnabled)
                put("assists_enabled", season.assistsEnabled)
                put("is_open", season.isOpen)
                put("first_vote_value", season.firstVoteValue)
                put("second_vote_value", season.secondVoteValue)
                put("third_vote_value", season.thirdVoteValue)
            }
        }
        putJsonObject("capabilities") {
            put("recommended_lineup", club.recommendedLineup)
            put("reserve_goalkeepers", club.reserveGoalkeepers)
            put("weather_forecast", club.weatherForecast)
            put("guest_access", true)
            put("next_match_menu", true)
            put("voting_menu", club.voteBestPlayerDays > 0)
            put("payments_menu", club.monthlyFee > 0 || club.sportEventPrice > 0)
            put("income_expenses_menu", false)
            put("fines_menu", true)
            put("photos_menu", false)
        }
        putJsonObject("permissions") {
            putJsonArray("actions") { if (active) me.actions.forEach { add(JsonPrimitive(it)) } }
        }
    }

    /** ClubMemberDto: club-level name/email override the account's. */
    fun memberJson(member: StoredClubMember): JsonObject = buildJsonObject {
        val user = store.users.getValue(member.userId)
        put("id", user.id)
        put("username", user.username)
        put("name", member.name ?: user.name)
        put("email", memberEmail(member))
        put("phone", member.phone)
        put("joined_at", member.joinedAt?.toString())
        put("left_at", member.leftAt?.toString())
        put("is_inactive", member.status == "inactive")
        put("position", member.position)
        put("alternative_position", member.alternativePosition)
        put("shirt_number", member.shirtNumber)
        put("is_injured", member.isInjured)
        put("is_pending_validation", member.status == "pending")
        put("pending_membership_kind", member.pendingKind)
    }

    private fun memberEmail(member: StoredClubMember) = member.email ?: store.users.getValue(member.userId).email

    private fun kotlinx.serialization.json.JsonObjectBuilder.optionFields(club: StoredClub) {
        put("id", club.id)
        put("name", club.name)
        put("sport", club.sport)
        store.sports[club.sport]?.let { put("sport_info", it.toJson()) }
        put("location", club.location)
        val lat = club.latitude
        val lon = club.longitude
        if (lat != null && lon != null) {
            putJsonObject("location_point") {
                put("latitude", lat)
                put("longitude", lon)
            }
        }
    }

    private fun today(): LocalDate = LocalDate.ofInstant(store.now(), java.time.ZoneOffset.UTC)

    private companion object {
        val HexColor = Regex("#?[0-9A-Fa-f]{6}")
    }
}

fun JsonObject.double(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull

/** An ISO date, or 400 invalid_date. */
fun parseDate(value: String): LocalDate = runCatching { LocalDate.parse(value.take(10)) }.getOrElse { fail(400, "invalid_date") }
