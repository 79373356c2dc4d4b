/*
 * Stand-in backend for PririVik (test sources, not part of the app): club rounds and what is
 * computed from their results: club.rounds, club.closeCurrentSeason and club.standings. All take
 * ?club=N and the bearer token; reading needs an active membership, changing rounds needs
 * manage_sport_events and closing the season manage_club_settings (403 otherwise).
 *
 * A round is the club's sport event of that season and number (StandInSportEvents.kt), its players
 * the participants attending, so rounds created by sport_event.clubRound and played through
 * club.nextMatch are the ones listed here.
 * club.rounds: GET [season, round] (the selected round, else the latest, with its teams); POST or
 * PATCH {action, season, round, ...}: add_round_club_player and add_round_external_user (the
 * round is created on its first player; the season must be open), search_round_external_users
 * {query} ({users} who are neither members nor in the round), delete_finished_round (409 while it has no result),
 * delete_empty_season (409 while it has rounds), update_round_score (the round is finished),
 * update_round_player_lineup (team_side, position, scoring and assists with update_statistics),
 * remove_round_player. Failures answer {"error": code}, the ClubNextMatchErrorDto the app reads.
 * Event feedback and guest reviews (any active member; moderation needs manage_sport_events): a
 * finished round's feedback is open to its players until vote_best_player_days after its date (in the
 * club's zone; 0 days turns it off); save_event_feedback {rating 1..5?, selected_player_ids} keeps one
 * feedback per round and user, the votes weighted by the season's first/second/third vote values,
 * results (points, average rating) shown once it closes; user.clubs lists a player's rounds still
 * waiting for their feedback (pending_event_feedback). save_guest_review {target_user_id, rating?,
 * review} on a player of the round who is not a club member: the rating joins the store's
 * playerRatings (user.publicProfile), a written review waits for moderate_guest_review {author_user_id,
 * target_user_id, approved} and, approved, joins userReviews; delete_guest_review {target_user_id}
 * takes back the caller's review and its rating.
 * club.standings: GET [season, round, standings_mode season|historical, player_scope
 * participants|active_at_cutoff]: points by the season's points per win/draw/loss, from the results.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset

/** Round actions any active member may send; the others need manage_sport_events. */
private val MemberActions = setOf("save_event_feedback", "save_guest_review", "delete_guest_review")

/** One member's feedback on a round: a rating and up to three votes (slots by weight). */
class StoredRoundFeedback(val clubId: Int, val season: Int, val round: Int, val userId: Int, val rating: Int?, val votes: List<Int?>) {
    fun isOf(clubId: Int, season: Int, round: Int) = this.clubId == clubId && this.season == season && this.round == round
}

/** A member's review of an external guest of a round; [approved] null while pending moderation. */
class StoredGuestReview(
    val clubId: Int, val season: Int, val round: Int, val authorUserId: Int, val targetUserId: Int,
    val rating: Int?, val text: String, val playerRating: StoredPlayerRating?,
    var approved: Boolean? = null, var published: StoredUserReview? = null,
) {
    fun isOf(clubId: Int, season: Int, round: Int) = this.clubId == clubId && this.season == season && this.round == round
}

class ClubRoundsHandlers(private val store: StandInStore) {
    private val state get() = store.clubs
    private val credits = ClubCreditsHandlers(store)

    fun rounds(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        if (request.method == "GET") {
            state.requireMember(club, userId)
            val season = selectSeason(club, request.query["season"]?.toIntOrNull())
            return ok(roundsJson(club, season, request.query["round"]?.toIntOrNull(), userId))
        }
        request.requireMethod("POST", "PATCH")
        val body = request.json()
        val action = body.string("action")
        if (action in MemberActions) state.requireMember(club, userId) else state.requireAction(club, userId, "manage_sport_events")
        val season = club.seasons.firstOrNull { it.id == body.int("season") } ?: fail(404, "season_not_found")
        val number = body.int("round") ?: fail(400, "invalid_round")
        val round = store.seasonRounds(club, season.id).firstOrNull { it.round == number }
        when (action) {
            "search_round_external_users" -> return ok(externalUsers(club, round, body.string("query")))
            "add_round_club_player", "add_round_external_user" -> {
                if (!season.isOpen) fail(409, "season_closed")
                val playerId = body.int("user_id") ?: fail(400, "invalid_user_id")
                if (action == "add_round_club_player" && club.activeMember(playerId) == null) fail(400, "not_a_member")
                if (store.users[playerId] == null) fail(400, "invalid_user_id")
                val side = body.int("team_side")?.takeIf { it == 0 || it == 1 } ?: fail(400, "invalid_team_side")
                val target = round ?: store.sportEvents.add(newRound(club, season.id, number, userId))
                val player = target.participant(playerId) ?: StandInParticipant(playerId).also { target.participants += it }
                player.attendanceStatus = "attending"
                player.teamSide = sideName(side)
                body.string("position")?.let { player.position = it }
            }
            "update_round_player_lineup" -> {
                val target = round ?: fail(404, "round_not_found")
                val player = target.players.firstOrNull { it.userId == body.int("user_id") } ?: fail(400, "invalid_user_id")
                body.int("team_side")?.let { side ->
                    if (side != 0 && side != 1) fail(400, "invalid_team_side")
                    player.teamSide = sideName(side)
                }
                body.string("position")?.let { player.position = it }
                if (body.boolean("update_statistics") == true) {
                    player.scoring = body.int("scoring")
                    player.assists = body.int("assists")
                }
            }
            "remove_round_player" -> {
                val target = round ?: fail(404, "round_not_found")
                target.participants.remove(target.players.firstOrNull { it.userId == body.int("user_id") } ?: fail(400, "invalid_user_id"))
            }
            "update_round_score" -> {
                val target = round ?: fail(404, "round_not_found")
                val home = body.int("home_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_score")
                val away = body.int("away_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_score")
                if (target.homeScore == null) credits.earnForRound(club, season.id, number)
                target.homeScore = home
                target.awayScore = away
                target.status = "finished"
            }
            "delete_finished_round" -> {
                val target = round ?: fail(404, "round_not_found")
                if (target.homeScore == null) fail(409, "round_not_finished")
                store.sportEvents.remove(target.id)
            }
            "delete_empty_season" -> {
                if (store.seasonRounds(club, season.id).isNotEmpty()) fail(409, "season_not_empty")
                club.seasons.remove(season)
                return ok(roundsJson(club, selectSeason(club, null), null, userId))
            }
            "save_event_feedback" -> {
                val target = openFeedbackRound(club, round, userId)
                val rating = body.int("rating")
                if (rating != null && rating !in 1..5) fail(400, "invalid_rating")
                val candidates = target.players.map { it.userId } - userId
                val votes = body.arrayOrEmpty("selected_player_ids").map { (it as? JsonPrimitive)?.intOrNull }
                if (votes.size > 3 || votes.filterNotNull().any { it !in candidates } || votes.filterNotNull().let { it.size != it.toSet().size }) {
                    fail(400, "invalid_selected_player_ids")
                }
                if (rating == null && votes.all { it == null }) fail(400, "empty_feedback")
                state.roundFeedback.removeIf { it.isOf(club.id, season.id, number) && it.userId == userId }
                state.roundFeedback += StoredRoundFeedback(club.id, season.id, number, userId, rating, votes)
            }
            "save_guest_review", "delete_guest_review" -> {
                val target = openFeedbackRound(club, round, userId)
                val guestId = body.int("target_user_id")?.takeIf { id -> id in guestIds(club, target) } ?: fail(400, "invalid_target_user_id")
                val own = state.guestReviews.firstOrNull { it.isOf(club.id, season.id, number) && it.authorUserId == userId && it.targetUserId == guestId }
                if (action == "delete_guest_review" && own == null) fail(404, "review_not_found")
                own?.let(::withdraw)
                if (action == "save_guest_review") {
                    val rating = body.int("rating")
                    if (rating != null && rating !in 1..5) fail(400, "invalid_rating")
                    val text = body.string("review")?.trim().orEmpty()
                    if (rating == null && text.isEmpty()) fail(400, "empty_review")
                    val sport = store.sports[club.sport]
                    val playerRating = rating?.let {
                        StoredPlayerRating(userId, guestId, club.id, club.sport, sport?.code.orEmpty(), sport?.name.orEmpty(), it)
                    }
                    playerRating?.let { store.playerRatings += it }
                    state.guestReviews += StoredGuestReview(club.id, season.id, number, userId, guestId, rating, text, playerRating)
                }
            }
            "moderate_guest_review" -> {
                val review = state.guestReviews.firstOrNull { review ->
                    review.isOf(club.id, season.id, number) && review.authorUserId == body.int("author_user_id") &&
                        review.targetUserId == body.int("target_user_id") && review.text.isNotEmpty() && review.approved == null
                } ?: fail(404, "review_not_found")
                review.approved = body.boolean("approved") ?: fail(400, "invalid_approved")
                if (review.approved == true) {
                    val event = round ?: fail(404, "round_not_found")
                    val sport = store.sports[club.sport]
                    review.published = StoredUserReview(
                        review.authorUserId, review.targetUserId, club.id, club.name, season.id, number, event.date.toString(),
                        club.sport, sport?.code.orEmpty(), sport?.name.orEmpty(), event.customSportName, review.text,
                    ).also { store.userReviews += it }
                }
            }
            else -> fail(400, "unknown_action")
        }
        return ok(roundsJson(club, season, number, userId))
    }

    /** The round, if its feedback is open and [userId] played it: 404 no round, 403 not a player, 409 closed. */
    private fun openFeedbackRound(club: StoredClub, round: StandInSportEvent?, userId: Int): StandInSportEvent {
        val target = round ?: fail(404, "round_not_found")
        if (target.participant(userId)?.attendanceStatus != "attending") fail(403, "forbidden")
        if (!feedbackIsOpen(club, target)) fail(409, "feedback_closed")
        return target
    }

    private fun feedbackEnabled(club: StoredClub, round: StandInSportEvent) = club.voteBestPlayerDays > 0 && round.status == "finished"

    private fun feedbackDeadline(club: StoredClub, round: StandInSportEvent): LocalDate = round.date.plusDays(club.voteBestPlayerDays.toLong())

    fun feedbackIsOpen(club: StoredClub, round: StandInSportEvent) = feedbackEnabled(club, round) &&
        !LocalDate.ofInstant(store.now(), ZoneId.of(club.timeZone)).isAfter(feedbackDeadline(club, round))

    /** Vote points per player of a round's feedback, by the season's first/second/third vote values, most first. */
    fun votePoints(club: StoredClub, round: StandInSportEvent): List<Map.Entry<Int, Int>> {
        val season = club.seasons.firstOrNull { it.id == round.season }
        val weights = listOf(season?.firstVoteValue ?: 0, season?.secondVoteValue ?: 0, season?.thirdVoteValue ?: 0)
        return state.roundFeedback.filter { it.isOf(club.id, round.season, round.round) }
            .flatMap { feedback -> feedback.votes.mapIndexedNotNull { index, id -> id?.let { it to weights.getOrElse(index) { 0 } } } }
            .groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }
            .entries.sortedByDescending { it.value }
    }

    /** ClubDto pending_event_feedback: the rounds [userId] played whose feedback is open and not given by them yet. */
    fun pendingFeedbackField(builder: JsonObjectBuilder, club: StoredClub, userId: Int) = builder.putJsonArray("pending_event_feedback") {
        if (club.activeMember(userId) == null) return@putJsonArray
        store.clubEvents(club).filter { round -> round.season != 0 && feedbackIsOpen(club, round) && round.players.any { it.userId == userId } }
            .filter { round -> state.roundFeedback.none { it.isOf(club.id, round.season, round.round) && it.userId == userId } }
            .sortedBy { it.date }
            .forEach { round ->
                addJsonObject {
                    put("season", round.season)
                    put("round", round.round)
                    put("event_date", round.date.toString())
                    put("deadline", feedbackDeadline(club, round).atTime(23, 59, 59).atZone(ZoneId.of(club.timeZone)).toInstant().toString())
                }
            }
    }

    /** The round's players who are not members of the club: the ones guest reviews are about. */
    private fun guestIds(club: StoredClub, round: StandInSportEvent) = round.players.map { it.userId }.filter { club.activeMember(it) == null }

    /** Takes a guest review back, with its rating and its published text. */
    private fun withdraw(review: StoredGuestReview) {
        state.guestReviews.remove(review)
        review.playerRating?.let { rating -> store.playerRatings.removeIf { it === rating } }
        review.published?.let { published -> store.userReviews.removeIf { it === published } }
    }

    /** ClubEventFeedbackDto of a finished round, as [userId] sees it. */
    private fun JsonObjectBuilder.feedbackField(club: StoredClub, round: StandInSportEvent, userId: Int) = putJsonObject("feedback") {
        val season = club.seasons.firstOrNull { it.id == round.season }
        val weights = listOf(season?.firstVoteValue ?: 0, season?.secondVoteValue ?: 0, season?.thirdVoteValue ?: 0)
        val all = state.roundFeedback.filter { it.isOf(club.id, round.season, round.round) }
        val own = all.firstOrNull { it.userId == userId }
        val isOpen = feedbackIsOpen(club, round)
        val isEligible = round.players.any { it.userId == userId }
        val votingEnabled = weights.any { it > 0 }
        put("enabled", feedbackEnabled(club, round))
        put("rating_enabled", true)
        put("voting_enabled", votingEnabled)
        put("is_eligible", isEligible)
        put("is_open", isOpen)
        put("deadline", "${feedbackDeadline(club, round)}T23:59:59")
        put("time_zone", club.timeZone)
        putJsonArray("vote_weights") { weights.forEach { add(JsonPrimitive(it)) } }
        putJsonArray("selected_player_ids") { own?.votes?.forEach { add(JsonPrimitive(it)) } }
        put("rating", own?.rating)
        put("is_complete", own != null && own.rating != null && (!votingEnabled || weights.indices.all { weights[it] <= 0 || own.votes.getOrNull(it) != null }))
        putJsonArray("candidates") {
            round.players.filter { it.userId != userId }.forEach { player ->
                addJsonObject {
                    put("id", player.userId)
                    put("display_name", displayName(club, player.userId))
                }
            }
        }
        put("results_visible", !isOpen)
        put("average_rating", all.mapNotNull { it.rating }.takeIf { it.isNotEmpty() }?.average())
        putJsonArray("results") {
            votePoints(club, round).forEach { (playerId, points) ->
                addJsonObject {
                    put("player_id", playerId)
                    put("display_name", displayName(club, playerId))
                    put("points", points)
                }
            }
        }
        putJsonObject("guest_reviews") {
            val reviews = state.guestReviews.filter { it.isOf(club.id, round.season, round.round) }
            val canModerate = "manage_sport_events" in club.activeMember(userId)?.actions.orEmpty()
            put("can_review", isEligible && isOpen)
            put("can_moderate", canModerate)
            putJsonArray("guests") {
                guestIds(club, round).filter { it != userId }.forEach { guestId ->
                    val mine = reviews.firstOrNull { it.authorUserId == userId && it.targetUserId == guestId }
                    addJsonObject {
                        put("user_id", guestId)
                        put("display_name", displayName(club, guestId))
                        put("rating", mine?.rating)
                        put("review", mine?.text?.takeIf { it.isNotEmpty() })
                        put("review_approved", mine?.approved)
                    }
                }
            }
            putJsonArray("pending_reviews") {
                if (canModerate) {
                    reviews.filter { it.text.isNotEmpty() && it.approved == null }.forEach { review ->
                        addJsonObject {
                            put("author_id", review.authorUserId)
                            put("author_name", displayName(club, review.authorUserId))
                            put("target_id", review.targetUserId)
                            put("target_name", displayName(club, review.targetUserId))
                            put("review", review.text)
                        }
                    }
                }
            }
        }
    }

    /** Users who are neither members nor players of the round, by name or username; 400 under two characters. */
    fun externalUsers(club: StoredClub, round: StandInSportEvent?, query: String?): JsonObject {
        val wanted = query?.trim().orEmpty()
        if (wanted.length < 2) fail(400, "invalid_query")
        return buildJsonObject {
            putJsonArray("users") {
                store.users.values.filter { user ->
                    user.deactivatedAt == null && club.activeMember(user.id) == null && round?.participant(user.id) == null &&
                        (user.name.contains(wanted, ignoreCase = true) || user.username.contains(wanted, ignoreCase = true))
                }.take(20).forEach { user ->
                    addJsonObject {
                        put("id", user.id)
                        put("display_name", user.name)
                        put("has_public_profile", true)
                    }
                }
            }
        }
    }

    /** A round the rounds panel records after it was played: closed to answers, on the club's sport and place. */
    private fun newRound(club: StoredClub, seasonId: Int, number: Int, organizer: Int) = StandInSportEvent(
        clubId = club.id, season = seasonId, round = number, sportId = club.sport, name = club.name, date = today(),
        time = LocalTime.of(10, 0), timeZone = club.timeZone, location = club.location.orEmpty(),
        latitude = club.latitude, longitude = club.longitude, organizerUserId = organizer, status = "call_up_closed",
        publicationMode = "club_policy",
    )

    /** PATCH: closes the open season; 409 when there is none. */
    fun closeCurrentSeason(request: StandInRequest): StandInResponse {
        request.requireMethod("PATCH")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireAction(club, userId, "manage_club_settings")
        val season = club.openSeason ?: fail(409, "no_open_season")
        season.isOpen = false
        return ok(buildJsonObject { put("closed_season_id", season.id) })
    }

    fun standings(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        state.requireMember(club, userId)
        val season = selectSeason(club, request.query["season"]?.toIntOrNull())
        val historical = request.query["standings_mode"] == "historical"
        val activeAtCutoff = request.query["player_scope"] == "active_at_cutoff"
        val seasonRounds = store.seasonRounds(club, season?.id)
        val cutoff = request.query["round"]?.toIntOrNull() ?: seasonRounds.lastOrNull()?.round
        fun counted(upTo: Int?): List<StandInSportEvent> {
            val current = seasonRounds.filter { upTo != null && it.round <= upTo }
            if (!historical) return current
            val earlier = club.seasons.takeWhile { it.id != season?.id }.map { it.id }.toSet()
            return store.clubEvents(club).filter { it.season in earlier } + current
        }
        val previousCutoff = seasonRounds.lastOrNull { cutoff != null && it.round < cutoff }?.round
        return ok(
            buildJsonObject {
                put("club_id", club.id)
                put("selected_season", season?.id ?: 0)
                put("selected_round", cutoff)
                put("season_is_open", season?.isOpen ?: false)
                put("standings_mode", if (historical) "historical" else "season")
                put("player_scope", if (activeAtCutoff) "active_at_cutoff" else "participants")
                seasonsField(club)
                roundsField("available_rounds", club, seasonRounds)
                put("entries", entriesJson(club, counted(cutoff), activeAtCutoff))
                put("previous_entries", entriesJson(club, if (previousCutoff == null) emptyList() else counted(previousCutoff), activeAtCutoff))
            },
        )
    }

    private class Line(var played: Int = 0, var won: Int = 0, var drawn: Int = 0, var lost: Int = 0, var goalsFor: Int = 0, var goalsAgainst: Int = 0, var points: Int = 0)

    private fun entriesJson(club: StoredClub, rounds: List<StandInSportEvent>, activeAtCutoff: Boolean) = kotlinx.serialization.json.buildJsonArray {
        val lines = linkedMapOf<Int, Line>()
        if (activeAtCutoff) club.members.values.filter { it.status == "active" }.forEach { lines[it.userId] = Line() }
        rounds.filter { it.homeScore != null && it.awayScore != null }.forEach { round ->
            val season = club.seasons.firstOrNull { it.id == round.season } ?: return@forEach
            round.players.forEach { player ->
                val playerId = player.userId
                val side = player.side ?: return@forEach
                val own = if (side == 0) round.homeScore!! else round.awayScore!!
                val other = if (side == 0) round.awayScore!! else round.homeScore!!
                val line = lines.getOrPut(playerId) { Line() }
                line.played++
                line.goalsFor += own
                line.goalsAgainst += other
                when {
                    own > other -> { line.won++; line.points += season.pointsPerWin }
                    own == other -> { line.drawn++; line.points += season.pointsPerDraw }
                    else -> { line.lost++; line.points += season.pointsPerLoss }
                }
            }
        }
        lines.entries.sortedWith(
            compareByDescending<Map.Entry<Int, Line>> { it.value.points }
                .thenByDescending { it.value.goalsFor - it.value.goalsAgainst }
                .thenBy { displayName(club, it.key) },
        ).forEach { (playerId, line) ->
            addJsonObject {
                put("player_id", playerId)
                put("display_name", displayName(club, playerId))
                put("played", line.played)
                put("won", line.won)
                put("drawn", line.drawn)
                put("lost", line.lost)
                put("goals_for", line.goalsFor)
                put("goals_against", line.goalsAgainst)
                put("points", line.points)
            }
        }
    }

    fun displayName(club: StoredClub, userId: Int): String =
        club.members[userId]?.name ?: store.users[userId]?.name ?: "#$userId"

    /** The asked season, else the open one, else the latest; 404 for an unknown one. */
    fun selectSeason(club: StoredClub, seasonId: Int?): StoredSeason? =
        if (seasonId != null) {
            club.seasons.firstOrNull { it.id == seasonId } ?: fail(404, "season_not_found")
        } else {
            club.openSeason ?: club.seasons.lastOrNull()
        }

    private fun roundsJson(club: StoredClub, season: StoredSeason?, round: Int?, userId: Int): JsonObject = buildJsonObject {
        val seasonRounds = store.seasonRounds(club, season?.id)
        val selected = seasonRounds.firstOrNull { it.round == round } ?: seasonRounds.lastOrNull()
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        put("selected_round", selected?.round)
        put("season_is_open", season?.isOpen ?: false)
        put("can_close_current_season", season != null && season.isOpen)
        put("can_delete_selected_season", season != null && seasonRounds.isEmpty())
        seasonsField(club)
        roundsField("rounds", club, seasonRounds)
        if (selected != null) {
            putJsonObject("selected_sport_event") {
                put("season", selected.season)
                put("round", selected.round)
                put("date", selected.date.toString())
                put("home_score", selected.homeScore)
                put("away_score", selected.awayScore)
                put("participant_mode", selected.participantMode)
                put("result_type", selected.resultType)
                teamsField(club, selected)
                feedbackField(club, selected, userId)
            }
        }
    }

    /** The round's players by team side, with the team names and colours of the club. */
    fun JsonObjectBuilder.teamsField(club: StoredClub, event: StandInSportEvent) = putJsonArray("teams") {
        for (side in listOf(0, 1, null)) {
            val team = club.teams.lastOrNull { it.side == side && !it.effectiveFrom.isAfter(event.date) }
            addJsonObject {
                put("side", side)
                put("name", team?.name)
                put("color_hex", team?.colorHex)
                putJsonArray("players") {
                    event.players.filter { it.side == side }.forEach { player ->
                        addJsonObject {
                            put("id", player.userId)
                            put("display_name", displayName(club, player.userId))
                            put("team_side", side)
                            put("result_value", player.resultValue)
                            put("scoring", player.scoring)
                            put("assists", player.assists)
                            put("position", player.position)
                            put("is_current_club_member", club.activeMember(player.userId) != null)
                        }
                    }
                }
            }
        }
    }

    fun JsonObjectBuilder.seasonsField(club: StoredClub) = putJsonArray("available_seasons") {
        club.seasons.forEach { season ->
            addJsonObject {
                put("id", season.id)
                put("name", season.name)
                put("is_open", season.isOpen)
            }
        }
    }

    private fun JsonObjectBuilder.roundsField(key: String, club: StoredClub, rounds: List<StandInSportEvent>) = putJsonArray(key) {
        rounds.forEach { round ->
            addJsonObject {
                put("number", round.round)
                put("date", round.date.toString())
                put("home_score", round.homeScore)
                put("away_score", round.awayScore)
                put("player_count", round.players.size)
                put("participant_mode", round.participantMode)
                put("result_type", round.resultType)
                put("time_zone", club.timeZone)
            }
        }
    }

    private fun today(): LocalDate = LocalDate.ofInstant(store.now(), ZoneOffset.UTC)
}
