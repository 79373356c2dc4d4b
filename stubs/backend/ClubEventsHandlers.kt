/*
 * Stand-in backend for PririVik (test sources, not part of the app): a club's events as the Club tab
 * reads and runs them: club.openEvents, club.nextMatch and club.statistics, all on ?club=N with the
 * bearer token, from the store's sport events of the club (ClubsState.kt: rounds are events of a
 * season, activities events of season 0). Reading needs an active membership (403 otherwise).
 *
 * - club.openEvents: GET ?scope=seasonal|independent: the club's rounds / activities that are
 *   neither finished nor cancelled, soonest first.
 * - club.nextMatch: GET [season, round]: that round, else the club's soonest open round ({next_match}
 *   null when none). POST / PATCH / DELETE ?season&round {action, ...} by the members holding
 *   manage_sport_events or manage_current_sport_event: update_round (date, time), add_club_player
 *   (409 sport_event_capacity_reached when full unless capacity_override_confirmed),
 *   add_external_user, invite_external_user, update_player_position, update_player_team,
 *   remove_player, delete_round, close_call_up, finish_match {result} (409
 *   incomplete_next_match_lineup while an attending player of a teams event has no side; the
 *   round is finished and the club earns its round reward), search_external_users {query} (users
 *   who are not in the round, {users}). A deleted or finished round answers the next open one.
 *   add_anonymous_guest: a guest of the member adding it (id 0, guest_ordinal 1, 2... in the round,
 *   invited_by_display_name), attending, moved and removed like a player by guest_ordinal.
 *   Recommended lineups (clubs with recommended_lineup): regenerate_lineups splits the attending
 *   players and guests into two sides by their average player rating in the club (3 when unrated,
 *   guests 3): option 1 gives each next best player to the
 *   weaker side, option 2 alternates them; balance_penalty is the rating gap (tenths).
 *   vote_lineup {proposal_id}: one vote per attending player, until the deadline (the start less
 *   lineup_voting_deadline_hours) or close_lineup_voting; update_lineup_player moves a player of a
 *   proposal; close_lineup_voting and prepare_lineup_finish put the most voted proposal's sides and
 *   positions on the players (selected).
 * - club.statistics: GET [season, range, scope=season|activities]: computed from the finished
 *   rounds of the season (scoring, under the sport's scoring metric, assists, streaks, companions,
 *   the most voted of each round whose feedback has closed) or the club's past activities
 *   (participations per member).
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class ClubEventsHandlers(private val store: StandInStore) {
    private val state get() = store.clubs
    private val rounds = ClubRoundsHandlers(store)
    private val credits = ClubCreditsHandlers(store)
    private val nextMatch get() = store.clubNextMatch

    fun openEvents(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireMember(club, userId)
        val scope = request.query["scope"]?.takeIf { it == "seasonal" || it == "independent" } ?: fail(400, "invalid_scope")
        val canEdit = club.managesEvents(userId)
        return ok(
            buildJsonObject {
                put("club_id", club.id)
                put("scope", scope)
                putJsonArray("events") {
                    openEvents(club).filter { (it.season == 0) == (scope == "independent") }.forEach { event ->
                        addJsonObject {
                            put("season", event.season)
                            put("round", event.round)
                            eventFields(event)
                            put("can_edit", canEdit)
                        }
                    }
                }
            },
        )
    }

    fun nextMatch(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        val season = request.query["season"]?.toIntOrNull()
        val number = request.query["round"]?.toIntOrNull()
        if (request.method == "GET") {
            state.requireMember(club, userId)
            val event = if (season != null && number != null) round(club, season, number) else nextRound(club)
            return ok(nextMatchJson(club, event, userId))
        }
        request.requireMethod("POST", "PATCH", "DELETE")
        state.requireMember(club, userId)
        val event = round(club, season ?: fail(400, "invalid_season"), number ?: fail(400, "invalid_round"))
        val body = request.json()
        val action = body.string("action")
        if (action == "search_external_users") return ok(searchExternalUsers(club, event, body))
        if (action == "vote_lineup") {
            val lineups = nextMatch.lineups[event.id] ?: fail(409, "no_recommended_lineups")
            if (!lineups.votingOpen(event, club, store.now())) fail(409, "lineup_voting_closed")
            if (event.participant(userId)?.attendanceStatus != "attending") fail(403, "forbidden")
            val proposalId = body.long("proposal_id")?.takeIf { id -> lineups.proposals.any { it.id == id } } ?: fail(400, "invalid_proposal_id")
            lineups.votes[userId] = proposalId
            return ok(nextMatchJson(club, event, userId))
        }
        if (!club.managesEvents(userId)) fail(403, "forbidden")
        val guests = nextMatch.guests.getOrPut(event.id) { mutableListOf() }
        fun guest(): StandInGuest? = body.int("guest_ordinal")?.let { ordinal ->
            guests.firstOrNull { it.ordinal == ordinal } ?: fail(400, "invalid_guest_ordinal")
        }
        fun player(): StandInParticipant = event.participant(body.int("user_id") ?: fail(400, "invalid_user_id")) ?: fail(400, "invalid_user_id")
        when (action) {
            "update_round" -> {
                body.string("date")?.let { event.date = runCatching { LocalDate.parse(it) }.getOrNull() ?: fail(400, "invalid_date") }
                body.string("time")?.let { event.time = runCatching { LocalTime.parse(it) }.getOrNull() ?: fail(400, "invalid_time") }
            }
            "add_club_player", "add_external_user" -> {
                val playerId = body.int("user_id") ?: fail(400, "invalid_user_id")
                if (action == "add_club_player" && club.activeMember(playerId) == null) fail(400, "not_a_member")
                if (store.users[playerId] == null) fail(400, "invalid_user_id")
                val capacity = event.capacity
                if (capacity != null && event.players.size >= capacity && body.boolean("capacity_override_confirmed") != true) {
                    fail(409, "sport_event_capacity_reached")
                }
                val joined = event.participant(playerId) ?: StandInParticipant(playerId).also { event.participants += it }
                joined.attendanceStatus = "attending"
                joined.pendingKind = null
                joined.answeredAt = store.now()
            }
            "invite_external_user" -> {
                val playerId = body.int("user_id")?.takeIf { store.users[it] != null } ?: fail(400, "invalid_user_id")
                if (event.participant(playerId) != null) fail(409, "already_participant")
                event.participants += StandInParticipant(playerId, pendingKind = "invitation")
            }
            "add_anonymous_guest" -> {
                val capacity = event.capacity
                if (capacity != null && event.players.size + guests.size >= capacity && body.boolean("capacity_override_confirmed") != true) {
                    fail(409, "sport_event_capacity_reached")
                }
                guests += StandInGuest(userId, (guests.maxOfOrNull { it.ordinal } ?: 0) + 1)
            }
            "update_player_position" -> (body.string("position") ?: fail(400, "invalid_position")).let { position ->
                guest()?.let { it.position = position } ?: run { player().position = position }
            }
            "update_player_team" -> (sideName(body.int("team_side")) ?: fail(400, "invalid_team_side")).let { side ->
                guest()?.let { it.teamSide = side } ?: run { player().teamSide = side }
            }
            "remove_player" -> guest()?.let { guests.remove(it) } ?: event.participants.remove(player())
            "regenerate_lineups" -> {
                if (!club.recommendedLineup) fail(409, "recommended_lineup_disabled")
                nextMatch.lineups[event.id] = recommendLineups(club, event, guests)
            }
            "update_lineup_player" -> {
                val proposalId = body.long("proposal_id")
                val proposal = nextMatch.lineups[event.id]?.proposals?.firstOrNull { it.id == proposalId } ?: fail(400, "invalid_proposal_id")
                val slot = proposal.players.firstOrNull { it.userId == body.int("user_id") && it.guestOrdinal == (body.int("guest_ordinal") ?: 0) }
                    ?: fail(400, "invalid_user_id")
                body.int("team_side")?.let { slot.side = it }
                body.string("position")?.let { slot.position = it }
            }
            "close_lineup_voting", "prepare_lineup_finish" -> nextMatch.lineups[event.id]?.let { lineups ->
                if (action == "close_lineup_voting") lineups.closed = true
                val chosen = lineups.proposals.maxByOrNull { proposal -> lineups.votes.values.count { it == proposal.id } } ?: return@let
                lineups.selectedId = chosen.id
                chosen.players.forEach { slot ->
                    val side = sideName(slot.side)
                    if (slot.guestOrdinal == 0) {
                        event.participant(slot.userId)?.let { it.teamSide = side; it.position = slot.position }
                    } else {
                        guests.firstOrNull { it.ordinal == slot.guestOrdinal }?.let { it.teamSide = side; it.position = slot.position }
                    }
                }
            }
            "delete_round" -> {
                store.sportEvents.remove(event.id)
                return ok(nextMatchJson(club, nextRound(club), userId))
            }
            "close_call_up" -> {
                if (event.status != "call_up_open") fail(409, "call_up_closed")
                event.status = "call_up_closed"
            }
            "finish_match" -> {
                if (guests.any { it.teamSide == null } && event.participantMode == "teams") fail(409, "incomplete_next_match_lineup")
                finish(club, event, body["result"] as? JsonObject ?: fail(400, "invalid_result"))
                return ok(nextMatchJson(club, nextRound(club), userId))
            }
            else -> fail(400, "unknown_action")
        }
        return ok(nextMatchJson(club, event, userId))
    }

    fun statistics(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireMember(club, userId)
        val season = rounds.selectSeason(club, request.query["season"]?.toIntOrNull())
        val scope = if (request.query["scope"] == "activities") "activities" else "season"
        val played = store.seasonRounds(club, season?.id).filter { it.status == "finished" && it.homeScore != null && it.awayScore != null }
        val activities = store.clubEvents(club).filter { it.season == 0 && it.status == "finished" }
        return ok(
            buildJsonObject {
                put("club_id", club.id)
                put("extended_unlocked", "estadisticas_extendidas" in credits.activeFeatures(club))
                put("scope", scope)
                put("has_season_statistics", club.seasons.isNotEmpty())
                put("has_activity_statistics", activities.isNotEmpty())
                put("selected_season", season?.id ?: 0)
                put("season_is_open", season?.isOpen ?: false)
                with(rounds) { seasonsField(club) }
                put("selected_range", request.query["range"] ?: "12m")
                if (scope == "season") seasonStatistics(club, played) else activityStatistics(club, activities)
            },
        )
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.seasonStatistics(club: StoredClub, played: List<StandInSportEvent>) {
        fun ranking(values: Map<Int, Int>) = buildJsonArray {
            values.filter { it.value > 0 }.entries.sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenBy { it.key })
                .forEach { (playerId, value) ->
                    addJsonObject {
                        put("player_id", playerId)
                        put("display_name", rounds.displayName(club, playerId))
                        put("value", value)
                    }
                }
        }
        // Each player's outcomes in round order: 1 won, 0 drawn, -1 lost.
        val outcomes = linkedMapOf<Int, MutableList<Int>>()
        val companions = linkedMapOf<Int, MutableMap<Int, Int>>()
        played.forEach { round ->
            round.players.forEach { player ->
                val side = player.side ?: return@forEach
                val own = if (side == 0) round.homeScore!! else round.awayScore!!
                val other = if (side == 0) round.awayScore!! else round.homeScore!!
                outcomes.getOrPut(player.userId) { mutableListOf() } += own.compareTo(other).coerceIn(-1, 1)
                round.players.filter { it.userId != player.userId && it.side == side }.forEach { mate ->
                    val counts = companions.getOrPut(player.userId) { linkedMapOf() }
                    counts[mate.userId] = (counts[mate.userId] ?: 0) + 1
                }
            }
        }
        fun longest(list: List<Int>, counts: (Int) -> Boolean) = list.fold(0 to 0) { (best, run), outcome ->
            val next = if (counts(outcome)) run + 1 else 0
            maxOf(best, next) to next
        }.first
        fun current(list: List<Int>, counts: (Int) -> Boolean) = list.takeLastWhile(counts).size
        putJsonObject("individual_statistics_configuration") { put("scoring_metric", store.sports[club.sport]?.scoringMetric ?: "none") }
        put("individual_scoring", ranking(played.flatMap { it.players }.groupBy { it.userId }.mapValues { (_, p) -> p.sumOf { it.scoring ?: 0 } }))
        put("assists", ranking(played.flatMap { it.players }.groupBy { it.userId }.mapValues { (_, p) -> p.sumOf { it.assists ?: 0 } }))
        put("consecutive_wins", ranking(outcomes.mapValues { longest(it.value) { o -> o > 0 } }))
        put("consecutive_losses", ranking(outcomes.mapValues { longest(it.value) { o -> o < 0 } }))
        put("longest_unbeaten_period", ranking(outcomes.mapValues { longest(it.value) { o -> o >= 0 } }))
        put("longest_winless_period", ranking(outcomes.mapValues { longest(it.value) { o -> o <= 0 } }))
        put("current_unbeaten", ranking(outcomes.mapValues { current(it.value) { o -> o >= 0 } }))
        put("current_winless", ranking(outcomes.mapValues { current(it.value) { o -> o <= 0 } }))
        putJsonArray("round_top_voted") {
            played.filter { !rounds.feedbackIsOpen(club, it) }.forEach { round ->
                val points = rounds.votePoints(club, round)
                val best = points.firstOrNull()?.value?.takeIf { it > 0 } ?: return@forEach
                addJsonObject {
                    put("round", round.round)
                    put("date", round.date.toString())
                    putJsonArray("winners") {
                        points.filter { it.value == best }.forEach { (playerId, value) ->
                            addJsonObject {
                                put("player_id", playerId)
                                put("display_name", rounds.displayName(club, playerId))
                                put("value", value)
                            }
                        }
                    }
                }
            }
        }
        putJsonArray("frequent_companions") {
            companions.forEach { (playerId, counts) ->
                val (mateId, value) = counts.entries.sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenBy { it.key }).first()
                addJsonObject {
                    put("player_id", playerId)
                    put("display_name", rounds.displayName(club, playerId))
                    put("companion_id", mateId)
                    put("companion_display_name", rounds.displayName(club, mateId))
                    put("value", value)
                }
            }
        }
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.activityStatistics(club: StoredClub, activities: List<StandInSportEvent>) {
        val attendance = activities.map { event -> event.players.map { it.userId } }
        val counts = attendance.flatten().groupingBy { it }.eachCount()
        putJsonObject("activity_summary") {
            put("activities", activities.size)
            put("participations", attendance.sumOf { it.size })
            put("participants", counts.size)
            put("average_attendance", if (activities.isEmpty()) 0.0 else attendance.sumOf { it.size }.toDouble() / activities.size)
            put("maximum_attendance", attendance.maxOfOrNull { it.size } ?: 0)
        }
        putJsonArray("activity_participants") {
            counts.entries.sortedByDescending { it.value }.forEach { (playerId, count) ->
                addJsonObject {
                    put("player_id", playerId)
                    put("display_name", rounds.displayName(club, playerId))
                    put("participations", count)
                    put("attendance_percentage", 100.0 * count / activities.size)
                    put("current_streak", attendance.takeLastWhile { playerId in it }.size)
                    put("best_streak", attendance.fold(0 to 0) { (best, run), ids -> val next = if (playerId in ids) run + 1 else 0; maxOf(best, next) to next }.first)
                    put("monthly_frequency", count.toDouble() / activities.map { it.date.withDayOfMonth(1) }.distinct().size)
                    put("last_participation", activities.lastOrNull { event -> event.players.any { it.userId == playerId } }?.date?.toString())
                }
            }
        }
    }

    /** Teams: both scores; individual: each participant's value. Statistics go to the players. */
    private fun finish(club: StoredClub, event: StandInSportEvent, result: JsonObject) {
        if (event.status == "finished" || event.status == "cancelled") fail(409, "sport_event_closed")
        if (event.participantMode == "teams") {
            if (event.players.any { it.side == null }) fail(409, "incomplete_next_match_lineup")
            event.homeScore = result.int("home_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_result")
            event.awayScore = result.int("away_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_result")
        }
        (result["participant_results"] as? JsonArray)?.forEach { item ->
            val line = item.jsonObject
            if (line.int("guest_ordinal") != null) return@forEach
            val player = event.participant(line.int("user_id") ?: fail(400, "invalid_result")) ?: fail(400, "invalid_result")
            player.resultValue = (line["value"] as? JsonPrimitive)?.longOrNull
        }
        (result["participant_statistics"] as? JsonArray)?.forEach { item ->
            val line = item.jsonObject
            if (line.int("guest_ordinal") != null) return@forEach
            val player = event.participant(line.int("user_id") ?: fail(400, "invalid_result")) ?: fail(400, "invalid_result")
            player.scoring = line.int("scoring")
            player.assists = line.int("assists")
        }
        event.status = "finished"
        if (event.season > 0) credits.earnForRound(club, event.season, event.round)
    }

    private fun searchExternalUsers(club: StoredClub, event: StandInSportEvent, body: JsonObject): JsonObject =
        rounds.externalUsers(club, event, body.string("query"))

    private fun openEvents(club: StoredClub): List<StandInSportEvent> =
        store.clubEvents(club).filter { it.status != "finished" && it.status != "cancelled" }.sortedBy { it.startsAt() }

    private fun nextRound(club: StoredClub): StandInSportEvent? = openEvents(club).firstOrNull { it.season > 0 }

    private fun round(club: StoredClub, season: Int, number: Int): StandInSportEvent =
        store.sportEvents["jornada-${club.id}-$season-$number"] ?: fail(404, "round_not_found")

    private fun kotlinx.serialization.json.JsonObjectBuilder.eventFields(event: StandInSportEvent) {
        put("date", event.date.toString())
        put("time", event.time.format(TimeFormat))
        put("time_zone", event.timeZone)
        put("location", event.location)
        put("notes", event.notes)
        store.sports[event.sportId]?.let { put("sport_info", it.toJson(event.customSportName)) }
        put("call_up_status", if (event.status == "call_up_open") "open" else "closed")
        put("participant_mode", event.participantMode)
        put("result_type", event.resultType)
    }

    private fun nextMatchJson(club: StoredClub, event: StandInSportEvent?, userId: Int): JsonObject = buildJsonObject {
        put("club_id", club.id)
        if (event == null) return@buildJsonObject
        val manages = club.managesEvents(userId)
        putJsonObject("next_match") {
            put("season", event.season)
            put("round", event.round)
            eventFields(event)
            put("can_confirm_attendance", event.participant(userId) != null && event.status == "call_up_open")
            put("can_invite_users", manages)
            put("can_add_users", manages)
            put("current_user_attendance_status", event.participant(userId)?.attendanceStatus)
            with(rounds) { teamsField(club, event) }
            putJsonArray("available_club_players") {
                club.members.values.filter { it.status == "active" && event.participant(it.userId)?.attendanceStatus != "attending" }.forEach {
                    addJsonObject {
                        put("id", it.userId)
                        put("display_name", rounds.displayName(club, it.userId))
                    }
                }
            }
            putJsonArray("players") {
                event.participants.forEach { player ->
                    val team = club.teams.lastOrNull { it.side == player.side && !it.effectiveFrom.isAfter(event.date) }
                    addJsonObject {
                        put("id", player.userId)
                        put("display_name", rounds.displayName(club, player.userId))
                        put("is_attending", player.attendanceStatus == "attending")
                        put("attendance_status", player.attendanceStatus)
                        put("pending_kind", player.pendingKind)
                        put("can_remove", manages)
                        put("team_side", player.side)
                        put("team_name", team?.name)
                        put("team_color_hex", team?.colorHex)
                        put("position", player.position)
                        put("scoring", player.scoring)
                        put("assists", player.assists)
                        put("is_current_club_member", club.activeMember(player.userId) != null)
                        put("has_public_profile", true)
                    }
                }
                nextMatch.guests[event.id].orEmpty().forEach { guest ->
                    val team = club.teams.lastOrNull { it.side == sideOf(guest.teamSide) && !it.effectiveFrom.isAfter(event.date) }
                    addJsonObject {
                        put("id", 0)
                        put("guest_ordinal", guest.ordinal)
                        put("display_name", "Guest ${guest.ordinal}")
                        put("invited_by_display_name", rounds.displayName(club, guest.invitedBy))
                        put("is_attending", true)
                        put("attendance_status", "attending")
                        put("can_remove", manages)
                        put("team_side", sideOf(guest.teamSide))
                        put("team_name", team?.name)
                        put("team_color_hex", team?.colorHex)
                        put("position", guest.position)
                    }
                }
            }
            nextMatch.lineups[event.id]?.let { lineups ->
                val votingOpen = lineups.votingOpen(event, club, store.now())
                putJsonObject("recommended_lineups") {
                    put("deadline", lineups.deadline(event, club).toString())
                    put("voting_open", votingOpen)
                    put("can_vote", votingOpen && event.participant(userId)?.attendanceStatus == "attending")
                    put("can_manage", manages)
                    put("has_votes", lineups.votes.isNotEmpty())
                    put("my_vote_proposal_id", lineups.votes[userId])
                    putJsonArray("proposals") {
                        lineups.proposals.forEach { proposal ->
                            addJsonObject {
                                put("id", proposal.id)
                                put("option", proposal.option)
                                put("balance_penalty", proposal.balancePenalty)
                                put("selected", lineups.selectedId == proposal.id)
                                put("vote_count", lineups.votes.values.count { it == proposal.id })
                                putJsonArray("players") {
                                    proposal.players.forEach { slot ->
                                        addJsonObject {
                                            put("id", slot.userId)
                                            put("guest_ordinal", slot.guestOrdinal)
                                            put("display_name", if (slot.guestOrdinal == 0) rounds.displayName(club, slot.userId) else "Guest ${slot.guestOrdinal}")
                                            put("team_side", slot.side)
                                            put("position", slot.position)
                                            put("has_public_profile", slot.guestOrdinal == 0)
                                            put("is_current_club_member", slot.guestOrdinal == 0 && club.activeMember(slot.userId) != null)
                                            nextMatch.guests[event.id]?.firstOrNull { slot.guestOrdinal != 0 && it.ordinal == slot.guestOrdinal }?.let {
                                                put("invited_by_display_name", rounds.displayName(club, it.invitedBy))
                                            }
                                            put("voted_for_proposal", slot.guestOrdinal == 0 && lineups.votes[slot.userId] == proposal.id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two proposals over the attending players and guests, by their average rating in the club
     * (3 when unrated, guests 3): option 1 gives each player, best first, to the side with the lower
     * total; option 2 alternates home and away. Positions are the players' own.
     */
    private fun recommendLineups(club: StoredClub, event: StandInSportEvent, guests: List<StandInGuest>): StandInLineups {
        fun rating(userId: Int): Double =
            store.playerRatings.filter { it.clubId == club.id && it.ratedUserId == userId }.map { it.rating }.average().takeUnless { it.isNaN() } ?: 3.0
        val players = event.players.map { Triple(it.userId, 0, it.position ?: club.members[it.userId]?.position) to rating(it.userId) } +
            guests.map { Triple(0, it.ordinal, it.position) to 3.0 }
        val ranked = players.sortedByDescending { it.second }
        fun proposal(option: Int, sideOf: (Int, DoubleArray) -> Int): StandInLineupProposal {
            val totals = DoubleArray(2)
            val slots = ranked.mapIndexed { index, (player, value) ->
                val side = sideOf(index, totals).also { totals[it] += value }
                StandInLineupSlot(player.first, player.second, side, player.third)
            }
            return StandInLineupProposal(nextMatch.newProposalId(), option, Math.round(Math.abs(totals[0] - totals[1]) * 10).toInt(), slots)
        }
        return StandInLineups(
            listOf(
                proposal(1) { _, totals -> if (totals[0] <= totals[1]) 0 else 1 },
                proposal(2) { index, _ -> index % 2 },
            ),
        )
    }

    private fun sideOf(teamSide: String?): Int? = when (teamSide) {
        "home" -> 0
        "away" -> 1
        else -> null
    }

    private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

    private companion object {
        val TimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}

/** An anonymous guest of a round, brought by the member [invitedBy]. */
class StandInGuest(val invitedBy: Int, val ordinal: Int, var teamSide: String? = null, var position: String? = null)

/** One player of a proposal: [guestOrdinal] 0 for the user [userId] itself; side 0 home, 1 away. */
class StandInLineupSlot(val userId: Int, val guestOrdinal: Int, var side: Int?, var position: String?)

class StandInLineupProposal(val id: Long, val option: Int, val balancePenalty: Int, val players: List<StandInLineupSlot>)

/** A round's recommended lineups and the votes, one per user (user id -> proposal id). */
class StandInLineups(val proposals: List<StandInLineupProposal>) {
    val votes = linkedMapOf<Int, Long>()
    var closed = false
    var selectedId: Long? = null

    fun deadline(event: StandInSportEvent, club: StoredClub): Instant = event.startsAt().minus(Duration.ofHours(club.lineupVotingDeadlineHours.toLong()))

    fun votingOpen(event: StandInSportEvent, club: StoredClub, now: Instant): Boolean = !closed && now.isBefore(deadline(event, club))
}

/** The next match's guests and recommended lineups, by event id (store.clubNextMatch). */
class ClubNextMatchState {
    val guests = linkedMapOf<String, MutableList<StandInGuest>>()
    val lineups = linkedMapOf<String, StandInLineups>()
    private var lastProposalId = 0L

    fun newProposalId() = ++lastProposalId
}
