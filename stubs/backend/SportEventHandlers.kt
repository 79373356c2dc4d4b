/*
 * Stand-in backend for PririVik (test sources, not part of the app): the sport_event.*
 * capabilities, computed from the store's sport events (StandInSportEvents.kt), its sports
 * catalogue and clubs (both below) and the credit ledger (CreditsHandlers.kt).
 *
 * - sport_event.activeSports (GET, no token): {sports: [sport_info]} of the active sports.
 * - sport_event.create (POST CreateSportEventRequestDto): a standalone event (club 0, season 0, a
 *   negative round) costs CreditRules.StandaloneSportEventCost, spent as "CrearEventoSuelto"
 *   (409 insufficient_credits when short); with organizing_club_id, an event of that club
 *   (season 0, a negative round) that only its managers create, at no cost, in the club's zone.
 *   Answers {club, temporada, jornada}.
 * - sport_event.entry: GET / PUT / DELETE ?club&temporada&jornada (the organizer, or a manager of
 *   the event's club; else 403); a standalone event deleted before it starts refunds its cost as
 *   "ReembolsoEventoSuelto". POST {action}: search_events_in_bounds {south, west, north, east}
 *   (published, open events with a point inside; 400 on bounds outside the globe or inverted),
 *   request_join / cancel_join_request {sport_event_id} ({sport_event_id, is_join_requested}).
 * - sport_event.clubRound: GET ?club (the next round's template from the club and its last
 *   round), POST CreateClubRoundRequestDto (the club's next round in its open season, its active
 *   members called up; 409 season_required without an open season). Managers only.
 * Clubs are the clubs state (ClubsState.kt): its managers are the active members holding
 * manage_sport_events.
 * Refusals: 400 with the invalid field, 404 unknown event or club, 403 not allowed.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** One sport of the catalogue, in the app's wire values. */
data class StandInSport(
    val id: Int,
    val code: String,
    val name: String,
    val colorHex: String,
    val participantMode: String,
    val resultType: String,
    val minimumDurationMinutes: Int = 60,
    val scoringMetric: String = "none",
    val supportsAssists: Boolean = false,
    var isActive: Boolean = true,
) {
    val usesCustomName: Boolean get() = code == "other"

    companion object {
        /**
         * The catalogue a new store starts with, on the ids the app's own sport table names (2 futsal,
         * 3 football7, 4 basketball); football7 is retired.
         */
        fun catalogue() = listOf(
            StandInSport(1, "football", "Football", "#2E7D32", "teams", "score", 90, "goals", supportsAssists = true),
            StandInSport(2, "futsal", "Futsal", "#1B5E20", "teams", "score", 40, "goals", supportsAssists = true),
            StandInSport(3, "football7", "Football 7", "#388E3C", "teams", "score", isActive = false),
            StandInSport(4, "basketball", "Basketball", "#EF6C00", "teams", "score", 60, "points"),
            StandInSport(5, "tennis", "Tennis", "#C0CA33", "teams", "sets"),
            StandInSport(6, "swimming", "Swimming", "#0277BD", "individual", "time", 30),
            StandInSport(7, "hiking", "Hiking", "#6D4C41", "individual", "none", 120),
            StandInSport(8, "other", "Other", "#757575", "teams", "score"),
        )
    }
}

fun StandInSport.toJson(customName: String? = null): JsonObject = buildJsonObject {
    put("id", id)
    put("code", code)
    put("name", customName ?: name)
    put("uses_custom_name", customName != null)
    put("color_hex", colorHex)
    put("default_participant_mode", participantMode)
    put("default_result_type", resultType)
    put("minimum_duration_minutes", minimumDurationMinutes)
    put("individual_scoring_metric", scoringMetric)
    put("supports_assists", supportsAssists)
}

class SportEventHandlers(private val store: StandInStore) {

    fun activeSports(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        return ok(buildJsonObject {
            putJsonArray("sports") { store.sports.values.filter { it.isActive }.forEach { add(it.toJson()) } }
        })
    }

    fun create(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val userId = store.authenticate(request).userId
        val body = request.json()
        val club = body.int("organizing_club_id")?.let { managedClub(it, userId) }
        val form = Form(body, timeZone = club?.timeZone ?: body.requireString("time_zone"), locationRequired = true)
        if (form.startsAt().isBefore(store.now())) fail(400, "invalid_date")
        if (club == null) store.chargeCredits(userId, "CrearEventoSuelto", CreditRules.StandaloneSportEventCost)
        val event = store.sportEvents.add(
            form.toEvent(clubId = club?.id ?: 0, season = 0, round = store.sportEvents.nextRound(0, 0), organizer = userId),
        )
        if (club == null) store.paidSportEventIds += event.id
        return ok(buildJsonObject {
            put("club", event.clubId)
            put("temporada", event.season)
            put("jornada", event.round)
        })
    }

    fun entry(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        return when (request.method) {
            "GET" -> ok(editableEvent(request, userId).entryJson())
            "PUT" -> {
                val body = request.json()
                val event = editableEvent(body.int("club"), body.int("temporada"), body.int("jornada"), userId)
                val form = Form(
                    body,
                    timeZone = if (event.isStandalone) body.requireString("time_zone") else event.timeZone,
                    locationRequired = event.season == 0,
                )
                if (form.sport.id != event.sportId && event.status in setOf("call_up_closed", "finished")) {
                    fail(400, "invalid_modality")
                }
                form.applyTo(event)
                ok(event.entryJson())
            }
            "DELETE" -> {
                val event = editableEvent(request, userId)
                store.sportEvents.remove(event.id)
                val paid = store.paidSportEventIds.remove(event.id)
                if (paid && event.startsAt().isAfter(store.now())) {
                    store.addCreditMovement(event.organizerUserId, "ReembolsoEventoSuelto", CreditRules.StandaloneSportEventCost)
                }
                ok(buildJsonObject { put("deleted", true) })
            }
            "POST" -> {
                val body = request.json()
                when (body.string("action")) {
                    "search_events_in_bounds" -> ok(search(body, userId))
                    "request_join", "cancel_join_request" -> ok(joinRequest(body, userId))
                    else -> fail(400, "invalid_action")
                }
            }
            else -> fail(405, "method_not_allowed")
        }
    }

    fun clubRound(request: StandInRequest): StandInResponse {
        val userId = store.authenticate(request).userId
        return when (request.method) {
            "GET" -> {
                val club = managedClub(request.query["club"]?.toIntOrNull() ?: fail(400, "invalid_club"), userId)
                val season = club.openSeason?.id ?: fail(409, "season_required")
                val last = store.seasonRounds(club, season).lastOrNull()
                val sport = store.sports[last?.sportId ?: club.sport] ?: fail(404, "sport_not_found")
                val today = LocalDate.now(ZoneId.of(club.timeZone))
                val template = StandInSportEvent(
                    clubId = club.id,
                    season = season,
                    round = (last?.round ?: 0) + 1,
                    sportId = sport.id,
                    name = club.name,
                    date = last?.date?.plusWeeks(1)?.takeIf { it.isAfter(today) } ?: today.plusWeeks(1),
                    time = last?.time ?: LocalTime.of(10, 0),
                    timeZone = club.timeZone,
                    location = club.location.orEmpty(),
                    latitude = club.latitude,
                    longitude = club.longitude,
                    participantMode = last?.participantMode ?: sport.participantMode,
                    resultType = last?.resultType ?: sport.resultType,
                    organizerUserId = userId,
                    status = "scheduled",
                )
                ok(template.entryJson())
            }
            "POST" -> {
                val body = request.json()
                val club = managedClub(body.int("club") ?: fail(400, "invalid_club"), userId)
                val form = Form(body, timeZone = club.timeZone, locationRequired = false)
                if (form.sport.usesCustomName) fail(400, "invalid_modality")
                val season = club.openSeason?.id ?: fail(409, "season_required")
                val event = form.toEvent(club.id, season, store.sportEvents.nextRound(club.id, season), userId)
                event.publicationMode = "club_policy"
                club.members.values.filter { it.status == "active" }.forEach { event.participants += StandInParticipant(it.userId) }
                ok(store.sportEvents.add(event).entryJson())
            }
            else -> fail(405, "method_not_allowed")
        }
    }

    private fun search(body: JsonObject, userId: Int): JsonObject {
        val (south, west, north, east) = listOf("south", "west", "north", "east").map {
            (body[it] as? JsonPrimitive)?.doubleOrNull ?: fail(400, "invalid_bounds")
        }
        if (south !in -90.0..90.0 || north !in -90.0..90.0 || west !in -180.0..180.0 || east !in -180.0..180.0 || south > north) {
            fail(400, "invalid_bounds")
        }
        val found = store.sportEvents.byId.values.filter { event ->
            val latitude = event.latitude
            val longitude = event.longitude
            event.isPublished && event.status !in setOf("finished", "cancelled") &&
                event.startsAt().isAfter(store.now()) && latitude != null && longitude != null &&
                latitude in south..north &&
                (if (west <= east) longitude in west..east else longitude >= west || longitude <= east)
        }
        return buildJsonObject {
            putJsonArray("sport_events") {
                found.forEach { event ->
                    val club = store.clubs.clubs[event.clubId]
                    val participant = event.participant(userId)
                    add(buildJsonObject {
                        put("club", event.clubId)
                        put("temporada", event.season)
                        put("jornada", event.round)
                        put("date", event.date.toString())
                        put("time", event.time.format(TimeFormat))
                        put("time_zone", event.timeZone)
                        put("modality", event.sportId)
                        store.sports[event.sportId]?.let { put("sport_info", it.toJson(event.customSportName)) }
                        put("location", event.location)
                        put("club_name", club?.name)
                        putJsonObject("location_point") {
                            put("latitude", event.latitude)
                            put("longitude", event.longitude)
                        }
                        put("is_join_requested", userId in event.joinRequests)
                        put("is_current_user_club_member", club?.activeMember(userId) != null)
                        put(
                            "current_user_status",
                            when {
                                userId in event.joinRequests -> "join_requested"
                                participant?.pendingKind == "invitation" -> "invited_pending"
                                else -> participant?.attendanceStatus
                            },
                        )
                    })
                }
            }
        }
    }

    private fun joinRequest(body: JsonObject, userId: Int): JsonObject {
        val event = store.sportEvents[body.requireString("sport_event_id")] ?: fail(404, "sport_event_not_found")
        val requested = body.string("action") == "request_join"
        if (requested) {
            if (event.organizerUserId == userId || event.participant(userId) != null) fail(400, "already_participant")
            if (!event.isPublished || event.status in setOf("finished", "cancelled")) fail(400, "sport_event_closed")
            if (userId !in event.joinRequests) event.joinRequests += userId
        } else {
            event.joinRequests.remove(userId)
        }
        return buildJsonObject {
            put("sport_event_id", event.id)
            put("is_join_requested", userId in event.joinRequests)
        }
    }

    private fun managedClub(clubId: Int, userId: Int): StoredClub {
        val club = store.clubs.club(clubId)
        store.clubs.requireAction(club, userId, "manage_sport_events")
        return club
    }

    private fun editableEvent(request: StandInRequest, userId: Int) = editableEvent(
        request.query["club"]?.toIntOrNull(),
        request.query["temporada"]?.toIntOrNull(),
        request.query["jornada"]?.toIntOrNull(),
        userId,
    )

    private fun editableEvent(club: Int?, season: Int?, round: Int?, userId: Int): StandInSportEvent {
        val event = store.sportEvents["jornada-$club-$season-$round"] ?: fail(404, "sport_event_not_found")
        val managesClub = store.clubs.clubs[event.clubId]?.activeMember(userId)?.actions?.contains("manage_sport_events") == true
        if (event.organizerUserId != userId && !managesClub) fail(403, "forbidden")
        return event
    }

    /** The event fields of a create / update / club round body, checked. */
    private inner class Form(val body: JsonObject, val timeZone: String, locationRequired: Boolean) {
        val sport = body.int("modality")?.let { store.sports[it] }?.takeIf { it.isActive } ?: fail(400, "invalid_modality")
        val customSportName = body.string("custom_sport_name")?.trim()?.takeIf { sport.usesCustomName }
        val date: LocalDate = runCatching { LocalDate.parse(body.requireString("date")) }.getOrNull() ?: fail(400, "invalid_date")
        val time: LocalTime = runCatching { LocalTime.parse(body.requireString("time")) }.getOrNull()
            ?.takeIf { it.minute % 5 == 0 } ?: fail(400, "invalid_time")
        val zone = timeZone.takeIf { it == "UTC" || '/' in it }?.let { runCatching { ZoneId.of(it) }.getOrNull() }
            ?: fail(400, "invalid_time_zone")
        val location = body.string("location")?.trim().orEmpty().take(40)
        val point = body.objectOrNull("location_point")
        val participantMode = body.string("participant_mode")?.takeIf { it in setOf("individual", "teams") } ?: sport.participantMode
        val resultType = body.string("result_type") ?: sport.resultType

        init {
            if (sport.usesCustomName && customSportName.isNullOrEmpty()) fail(400, "invalid_custom_sport_name")
            if (locationRequired && location.isEmpty()) fail(400, "invalid_location")
        }

        fun startsAt() = date.atTime(time).atZone(zone).toInstant()

        fun toEvent(clubId: Int, season: Int, round: Int, organizer: Int) = StandInSportEvent(
            clubId = clubId, season = season, round = round, sportId = sport.id, name = "", date = date, time = time,
            timeZone = timeZone, location = location, organizerUserId = organizer,
        ).also(::applyTo)

        fun applyTo(event: StandInSportEvent) {
            event.sportId = sport.id
            event.customSportName = customSportName
            event.name = customSportName ?: store.clubs.clubs[event.clubId]?.name ?: sport.name
            event.date = date
            event.time = time
            event.timeZone = timeZone
            event.location = location
            event.latitude = (point?.get("latitude") as? JsonPrimitive)?.doubleOrNull
            event.longitude = (point?.get("longitude") as? JsonPrimitive)?.doubleOrNull
            event.notes = body.string("notes")?.trim().orEmpty()
            event.participantMode = participantMode
            event.resultType = resultType
        }
    }

    private fun StandInSportEvent.entryJson(): JsonObject = buildJsonObject {
        put("club", clubId)
        put("temporada", season)
        put("jornada", round)
        put("date", date.toString())
        put("time", time.format(TimeFormat))
        put("time_zone", timeZone)
        put("modality", sportId)
        put("custom_sport_name", customSportName)
        put("jornada_status", status)
        put("participant_mode", participantMode)
        put("result_type", resultType)
        store.sports[sportId]?.let { put("sport_info", it.toJson(customSportName)) }
        put("location", location)
        if (latitude != null && longitude != null) {
            putJsonObject("location_point") {
                put("latitude", latitude)
                put("longitude", longitude)
            }
        }
        put("notes", notes)
    }

    private companion object {
        val TimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
