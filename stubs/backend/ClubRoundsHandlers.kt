/*
 * Stand-in backend for PririVik (test sources, not part of the app): club rounds and what is
 * computed from their results: club.rounds, club.closeCurrentSeason and club.standings. All take
 * ?club=N and the bearer token; reading needs an active membership, changing rounds needs
 * manage_sport_events and closing the season manage_club_settings (403 otherwise).
 *
 * club.rounds: GET [season, round]; POST {action, season, round, ...}: add_round_club_player (the
 * round is created on its first player; the season must be open), delete_finished_round (409 while
 * it has no result), delete_empty_season (409 while it has rounds); PATCH {action, ...}:
 * update_round_score, update_round_player_lineup (team_side), remove_round_player. Failures answer
 * {"error": code}, the ClubNextMatchErrorDto the app reads.
 * club.standings: GET [season, round, standings_mode season|historical, player_scope
 * participants|active_at_cutoff]: points by the season's points per win/draw/loss, from the results.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.LocalDate
import java.time.ZoneOffset

class ClubRoundsHandlers(private val store: StandInStore) {
    private val state get() = store.clubs
    private val credits = ClubCreditsHandlers(store)

    fun rounds(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        val club = state.club(request.query["club"]?.toIntOrNull())
        if (request.method == "GET") {
            state.requireMember(club, userId)
            val season = selectSeason(club, request.query["season"]?.toIntOrNull())
            return ok(roundsJson(club, season, request.query["round"]?.toIntOrNull()))
        }
        request.requireMethod("POST", "PATCH")
        state.requireAction(club, userId, "manage_sport_events")
        val body = request.json()
        val season = club.seasons.firstOrNull { it.id == body.int("season") } ?: fail(404, "season_not_found")
        val number = body.int("round") ?: fail(400, "invalid_round")
        val round = club.rounds.firstOrNull { it.seasonId == season.id && it.number == number }
        when (body.string("action")) {
            "add_round_club_player" -> {
                if (!season.isOpen) fail(409, "season_closed")
                val playerId = body.int("user_id") ?: fail(400, "invalid_user_id")
                if (club.activeMember(playerId) == null) fail(400, "not_a_member")
                val side = body.int("team_side")?.takeIf { it == 0 || it == 1 } ?: fail(400, "invalid_team_side")
                val target = round ?: StoredRound(season.id, number, today()).also { club.rounds += it }
                target.sides[playerId] = side
            }
            "update_round_player_lineup" -> {
                val target = round ?: fail(404, "round_not_found")
                val playerId = body.int("user_id")?.takeIf { it in target.sides } ?: fail(400, "invalid_user_id")
                body.int("team_side")?.let { side ->
                    if (side != 0 && side != 1) fail(400, "invalid_team_side")
                    target.sides[playerId] = side
                }
            }
            "remove_round_player" -> {
                val target = round ?: fail(404, "round_not_found")
                target.sides.remove(body.int("user_id")) ?: fail(400, "invalid_user_id")
            }
            "update_round_score" -> {
                val target = round ?: fail(404, "round_not_found")
                val home = body.int("home_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_score")
                val away = body.int("away_score")?.takeIf { it >= 0 } ?: fail(400, "invalid_score")
                if (target.homeScore == null) credits.earnForRound(club, season.id, number)
                target.homeScore = home
                target.awayScore = away
            }
            "delete_finished_round" -> {
                val target = round ?: fail(404, "round_not_found")
                if (target.homeScore == null) fail(409, "round_not_finished")
                club.rounds.remove(target)
            }
            "delete_empty_season" -> {
                if (club.rounds.any { it.seasonId == season.id }) fail(409, "season_not_empty")
                club.seasons.remove(season)
                return ok(roundsJson(club, selectSeason(club, null), null))
            }
            else -> fail(400, "unknown_action")
        }
        return ok(roundsJson(club, season, number.takeIf { n -> club.rounds.any { it.seasonId == season.id && it.number == n } }))
    }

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
        val seasonRounds = club.rounds.filter { it.seasonId == season?.id }.sortedBy { it.number }
        val cutoff = request.query["round"]?.toIntOrNull() ?: seasonRounds.lastOrNull()?.number
        fun counted(upTo: Int?): List<StoredRound> {
            val current = seasonRounds.filter { upTo != null && it.number <= upTo }
            if (!historical) return current
            val earlier = club.seasons.takeWhile { it.id != season?.id }.map { it.id }.toSet()
            return club.rounds.filter { it.seasonId in earlier } + current
        }
        val previousCutoff = seasonRounds.lastOrNull { cutoff != null && it.number < cutoff }?.number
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

    private fun entriesJson(club: StoredClub, rounds: List<StoredRound>, activeAtCutoff: Boolean) = kotlinx.serialization.json.buildJsonArray {
        val lines = linkedMapOf<Int, Line>()
        if (activeAtCutoff) club.members.values.filter { it.status == "active" }.forEach { lines[it.userId] = Line() }
        rounds.filter { it.homeScore != null && it.awayScore != null }.forEach { round ->
            val season = club.seasons.firstOrNull { it.id == round.seasonId } ?: return@forEach
            round.sides.forEach { (playerId, side) ->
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

    private fun displayName(club: StoredClub, userId: Int): String =
        club.members[userId]?.name ?: store.users[userId]?.name ?: "#$userId"

    /** The asked season, else the open one, else the latest; 404 for an unknown one. */
    private fun selectSeason(club: StoredClub, seasonId: Int?): StoredSeason? =
        if (seasonId != null) {
            club.seasons.firstOrNull { it.id == seasonId } ?: fail(404, "season_not_found")
        } else {
            club.openSeason ?: club.seasons.lastOrNull()
        }

    private fun roundsJson(club: StoredClub, season: StoredSeason?, round: Int?): JsonObject = buildJsonObject {
        val seasonRounds = club.rounds.filter { it.seasonId == season?.id }.sortedBy { it.number }
        put("club_id", club.id)
        put("selected_season", season?.id ?: 0)
        put("selected_round", round?.takeIf { number -> seasonRounds.any { it.number == number } })
        put("season_is_open", season?.isOpen ?: false)
        put("can_close_current_season", season != null && season.isOpen)
        put("can_delete_selected_season", season != null && seasonRounds.isEmpty())
        seasonsField(club)
        roundsField("rounds", club, seasonRounds)
    }

    private fun JsonObjectBuilder.seasonsField(club: StoredClub) = putJsonArray("available_seasons") {
        club.seasons.forEach { season ->
            addJsonObject {
                put("id", season.id)
                put("name", season.name)
                put("is_open", season.isOpen)
            }
        }
    }

    private fun JsonObjectBuilder.roundsField(key: String, club: StoredClub, rounds: List<StoredRound>) = putJsonArray(key) {
        rounds.forEach { round ->
            addJsonObject {
                put("number", round.number)
                put("date", round.date.toString())
                put("home_score", round.homeScore)
                put("away_score", round.awayScore)
                put("player_count", round.sides.size)
                put("participant_mode", "teams")
                put("result_type", "score")
                put("time_zone", club.timeZone)
            }
        }
    }

    private fun today(): LocalDate = LocalDate.ofInstant(store.now(), ZoneOffset.UTC)
}
