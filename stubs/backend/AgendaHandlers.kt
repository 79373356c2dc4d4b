/*
 * Stand-in backend for PririVik (test sources, not part of the app): the agenda.* capabilities,
 * computed from the store's sport events (StandInSportEvents.kt) and users.
 *
 * - agenda.user (GET, from_date?, include_pending_event_actions?, include_played_sport_events_distribution?):
 *   the caller's events (organized, taking part, invited or asking to join, and the open activities
 *   of the caller's clubs, with the club's name and the caller's membership), the attendance monitor
 *   snapshots of the open events they organize or manage through a club permission (with the
 *   pending-actions flag) and the played-events distributions (with the other).
 * - agenda.attendance (POST {sport_event_id, attendance_status}): 400 sport_event_overlap when the
 *   caller already attends an event that overlaps, 409 sport_event_capacity_reached when full.
 * - agenda.publication (PATCH {sport_event_id, publication_mode}): the organizer only.
 * - agenda.registration (POST {sport_event_id, is_registered}): join / leave a standalone event or a
 *   club activity (season 0).
 * - agenda.participants (GET ?sport_event_id; POST/PATCH/DELETE {sport_event_id, action, ...}).
 * An event counts as lasting one hour (EventDuration) for the overlap check.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class AgendaHandlers(private val store: StandInStore) {

    fun user(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        val userId = store.authenticate(request).userId
        val fromDate = request.query["from_date"]?.let {
            runCatching { LocalDate.parse(it) }.getOrNull() ?: fail(400, "invalid_from_date")
        }
        val mine = store.sportEvents.byId.values
            .filter { it.isListedFor(userId) && (fromDate == null || !it.date.isBefore(fromDate)) }
            .sortedBy { it.startsAt() }
        return ok(
            buildJsonObject {
                putJsonArray("sport_events") { mine.forEach { add(it.agendaJson(userId)) } }
                if (request.query["include_pending_event_actions"] == "1") {
                    put("attendance_monitor_owner_id", userId)
                    putJsonArray("attendance_monitor_snapshots") {
                        store.sportEvents.byId.values
                            .filter { it.isOpen() && it.isManagedBy(userId) && (fromDate == null || !it.date.isBefore(fromDate)) }
                            .forEach { event -> add(event.monitorSnapshotJson(userId)) }
                    }
                }
                if (request.query["include_played_sport_events_distribution"] == "1") {
                    val played = mine.filter {
                        it.status == "finished" && it.participant(userId)?.attendanceStatus == "attending"
                    }
                    putJsonArray("played_sport_events_distribution") {
                        played.groupBy { it.clubId.takeIf { club -> club > 0 } }.forEach { (clubId, events) ->
                            addJsonObject {
                                put("club_id", clubId)
                                put("club_name", clubId?.let { store.clubs.clubs[it]?.name })
                                put("count", events.size)
                            }
                        }
                    }
                    putJsonArray("participated_sport_events_by_sport") {
                        played.groupBy { it.sportId }.forEach { (sportId, events) ->
                            addJsonObject {
                                put("sport_id", sportId)
                                put("sport_name", events.first().customSportName)
                                put("count", events.size)
                            }
                        }
                    }
                }
            },
        )
    }

    fun attendance(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val userId = store.authenticate(request).userId
        val body = request.json()
        val event = store.sportEvents[body.requireString("sport_event_id")] ?: fail(404, "not_found")
        val participant = event.participant(userId) ?: fail(404, "not_found")
        val status = body.requireString("attendance_status")
        if (status !in AttendanceStatuses) fail(400, "invalid_attendance_status")
        if (!event.isOpen()) fail(400, "sport_event_closed")
        if (status == "attending" && participant.attendanceStatus != "attending") {
            checkCanAttend(event, userId, capacityStatus = 409)
        }
        participant.attendanceStatus = status
        participant.pendingKind = null
        participant.answeredAt = store.now()
        return ok(
            buildJsonObject {
                put("sport_event_id", event.id)
                put("attendance_status", status)
            },
        )
    }

    fun publication(request: StandInRequest): StandInResponse {
        request.requireMethod("PATCH")
        val userId = store.authenticate(request).userId
        val body = request.json()
        val event = store.sportEvents[body.requireString("sport_event_id")] ?: fail(404, "not_found")
        if (event.organizerUserId != userId) fail(403, "forbidden")
        val mode = body.requireString("publication_mode")
        event.isPublished = when (mode) {
            "published" -> true
            "unpublished" -> false
            // No club table holds a publication policy yet: a club's events are published.
            "club_policy" -> if (event.isStandalone) fail(400, "invalid_publication_mode") else true
            else -> fail(400, "invalid_publication_mode")
        }
        event.publicationMode = mode
        return ok(
            buildJsonObject {
                put("sport_event_id", event.id)
                put("publication_mode", mode)
                put("is_published", event.isPublished)
            },
        )
    }

    fun registration(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val userId = store.authenticate(request).userId
        val body = request.json()
        val event = standaloneEvent(body.requireString("sport_event_id"))
        val register = body.boolean("is_registered") ?: fail(400, "invalid_is_registered")
        val participant = event.participant(userId)
        if (!event.isOpen() || event.status != "call_up_open") fail(400, "sport_event_closed")
        if (register) {
            if (participant == null && !event.isPublished) fail(404, "not_found")
            if (participant?.attendanceStatus != "attending") checkCanAttend(event, userId, capacityStatus = 400)
            val joined = participant ?: StandInParticipant(userId).also { event.participants += it }
            joined.attendanceStatus = "attending"
            joined.pendingKind = null
            joined.answeredAt = store.now()
            event.joinRequests.remove(userId)
        } else {
            if (userId == event.organizerUserId) fail(400, "organizer_cannot_leave")
            if (participant == null) fail(400, "not_registered")
            event.participants.remove(participant)
        }
        return ok(
            buildJsonObject {
                put("sport_event_id", event.id)
                put("is_registered", register)
                put("attendance_status", event.participant(userId)?.attendanceStatus)
                put("attendance_attending_count", event.count("attending"))
            },
        )
    }

    fun participants(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "POST", "PATCH", "DELETE")
        val userId = store.authenticate(request).userId
        if (request.method == "GET") {
            val event = standaloneEvent(request.query["sport_event_id"])
            if (!event.isListedFor(userId)) fail(403, "forbidden")
            return ok(event.participantsJson(userId))
        }
        val body = request.json()
        val event = standaloneEvent(body.string("sport_event_id"))
        if (event.organizerUserId != userId) fail(403, "forbidden")
        val action = body.requireString("action")
        val expectedMethod = when (action) {
            "remove_user" -> "DELETE"
            "update_user_team", "update_user_position", "update_user_result" -> "PATCH"
            else -> "POST"
        }
        if (request.method != expectedMethod) fail(405, "method_not_allowed")
        if (action == "search_users") return ok(searchUsers(event, userId, body.string("query").orEmpty()))
        if (event.status == "finished" || event.status == "cancelled") fail(400, "sport_event_closed")
        val targetId = body.int("user_id")
        when (action) {
            "add_user", "invite_user" -> {
                val target = targetId?.let(store.users::get)?.takeIf { it.deactivatedAt == null }
                    ?: fail(404, "user_not_found")
                if (event.status != "call_up_open") fail(400, "call_up_closed")
                if (event.participant(target.id) != null) fail(400, "already_participant")
                event.joinRequests.remove(target.id)
                event.participants += StandInParticipant(
                    userId = target.id,
                    pendingKind = if (action == "invite_user") "invitation" else null,
                )
            }
            "accept_join_request" -> {
                if (targetId == null || !event.joinRequests.remove(targetId)) fail(400, "no_join_request")
                checkCanAttend(event, targetId, capacityStatus = 400)
                event.participants += StandInParticipant(targetId, attendanceStatus = "attending", answeredAt = store.now())
            }
            "reject_join_request" -> {
                if (targetId == null || !event.joinRequests.remove(targetId)) fail(400, "no_join_request")
            }
            "remove_user" -> {
                if (targetId == event.organizerUserId) fail(400, "organizer_cannot_leave")
                event.participants.remove(participantOf(event, targetId))
            }
            "update_user_team" -> participantOf(event, targetId).teamSide = when (body.int("team_side")) {
                0 -> "home"
                1 -> "away"
                else -> fail(400, "invalid_team_side")
            }
            "update_user_position" -> participantOf(event, targetId).position =
                body.string("position")?.takeIf { it.isNotBlank() }
            "update_user_result" -> participantOf(event, targetId).resultValue =
                (body["value"] as? JsonPrimitive)?.longOrNull
            "close_call_up" -> {
                if (event.status != "call_up_open") fail(400, "call_up_closed")
                event.status = "call_up_closed"
            }
            "finish_event" -> finish(event, body.objectOrNull("result") ?: fail(400, "invalid_result"))
            else -> fail(400, "unknown_action")
        }
        return ok(event.participantsJson(userId))
    }

    private fun finish(event: StandInSportEvent, result: JsonObject) {
        event.homeScore = result.int("home_score")
        event.awayScore = result.int("away_score")
        result.arrayOrEmpty("participant_results").forEach { entry ->
            val row = entry as? JsonObject ?: fail(400, "invalid_result")
            participantOf(event, row.int("user_id")).resultValue =
                (row["value"] as? JsonPrimitive)?.longOrNull
        }
        result.arrayOrEmpty("participant_statistics").forEach { entry ->
            val row = entry as? JsonObject ?: fail(400, "invalid_result")
            val participant = participantOf(event, row.int("user_id"))
            participant.scoring = row.int("scoring")
            participant.assists = row.int("assists")
        }
        event.status = "finished"
    }

    private fun searchUsers(event: StandInSportEvent, userId: Int, query: String): JsonObject {
        val wanted = query.trim()
        if (wanted.isEmpty()) fail(400, "invalid_query")
        return buildJsonObject {
            putJsonArray("users") {
                store.users.values
                    .filter { it.id != userId && it.deactivatedAt == null }
                    .filter { it.name.contains(wanted, ignoreCase = true) || it.username.contains(wanted, ignoreCase = true) }
                    .forEach { user ->
                        addJsonObject {
                            put("id", user.id)
                            put("display_name", user.name)
                            put("relationship", if (event.participant(user.id) != null) "current_member" else "other")
                            put("has_public_profile", false)
                        }
                    }
            }
        }
    }

    /** Refuses when [userId] already attends an overlapping event, or when [event] is full. */
    private fun checkCanAttend(event: StandInSportEvent, userId: Int, capacityStatus: Int) {
        val start = event.startsAt()
        val overlaps = store.sportEvents.byId.values.any { other ->
            other.id != event.id && other.isOpen() &&
                other.participant(userId)?.attendanceStatus == "attending" &&
                Duration.between(other.startsAt(), start).abs() < EventDuration
        }
        if (overlaps) fail(400, "sport_event_overlap")
        val capacity = event.capacity
        if (capacity != null && event.count("attending") >= capacity) fail(capacityStatus, "sport_event_capacity_reached")
    }

    private fun standaloneEvent(id: String?): StandInSportEvent =
        id?.let { store.sportEvents[it] }?.takeIf { it.isStandalone || it.season == 0 } ?: fail(404, "not_found")

    private fun participantOf(event: StandInSportEvent, userId: Int?): StandInParticipant =
        userId?.let(event::participant) ?: fail(400, "not_participant")

    private fun StandInSportEvent.isOpen() = status != "finished" && status != "cancelled"

    private fun StandInSportEvent.count(status: String) = participants.count {
        it.pendingKind == null && it.attendanceStatus == status
    }

    private fun StandInSportEvent.concerns(userId: Int) =
        organizerUserId == userId || participant(userId) != null || userId in joinRequests

    /** The caller's own events, and the open activities (season 0) of the clubs the caller is an active member of. */
    private fun StandInSportEvent.isListedFor(userId: Int) = concerns(userId) ||
        (clubId > 0 && season == 0 && isOpen() && store.clubs.clubs[clubId]?.activeMember(userId) != null)

    /** Organized by the caller, or a club event they manage through a club permission. */
    private fun StandInSportEvent.isManagedBy(userId: Int) =
        organizerUserId == userId || store.clubs.clubs[clubId]?.managesEvents(userId) == true

    private fun displayName(userId: Int) = store.users[userId]?.name ?: ""

    private fun StandInSportEvent.agendaJson(userId: Int): JsonObject {
        val participant = participant(userId)
        val isOrganizer = organizerUserId == userId
        val club = store.clubs.clubs[clubId]
        return buildJsonObject {
            put("id", id)
            put("date", date.toString())
            put("time", time.format(TimeFormat))
            put("time_zone", timeZone)
            put("club_id", clubId.takeIf { it > 0 })
            put("club_name", club?.name)
            put("is_current_user_club_member", club?.activeMember(userId) != null)
            put("season", season)
            put("round", round)
            put("modality", sportId)
            store.sports[sportId]?.let { put("sport_info", it.toJson(customSportName)) }
            put("participant_mode", participantMode)
            put("result_type", resultType)
            put("location", location)
            if (latitude != null && longitude != null) {
                putJsonObject("location_point") {
                    put("latitude", latitude)
                    put("longitude", longitude)
                }
            }
            put("attendance_confirmation_deadline", attendanceConfirmationDeadline?.toString())
            put("creator_username", store.users[organizerUserId]?.username)
            put("competition", name)
            put("status", status)
            put("user_role", if (isOrganizer) "organizer" else "player")
            put("is_user_called_up", participant != null && participant.pendingKind == null)
            put("has_user_event_participation", participant != null)
            put("attendance_status", participant?.attendanceStatus ?: "pending")
            put("is_user_attending", participant?.attendanceStatus == "attending")
            put("is_user_invited", participant?.pendingKind == "invitation")
            put("pending_kind", participant?.pendingKind ?: "request".takeIf { userId in joinRequests })
            put("attendance_attending_count", count("attending"))
            put("attendance_not_attending_count", count("not_attending"))
            put("attendance_pending_count", count("pending"))
            putJsonArray("pending_join_requests") {
                if (isOrganizer) {
                    joinRequests.forEach { requester ->
                        addJsonObject {
                            put("user_id", requester)
                            put("display_name", displayName(requester))
                        }
                    }
                }
            }
            put("can_delete", isOrganizer)
            put("publication_mode", publicationMode)
            put("is_published", isPublished)
            put("can_publish", isOrganizer)
            put("home_score", homeScore)
            put("away_score", awayScore)
        }
    }

    private fun StandInSportEvent.monitorSnapshotJson(userId: Int): JsonObject = buildJsonObject {
        put("sport_event_id", id)
        put("sport_event_title", name)
        put("event_date_label", date.toString())
        put("time_zone", timeZone)
        putJsonArray("attendees") {
            participants.filter { it.userId != userId && it.pendingKind == null && it.attendanceStatus == "attending" }
                .forEach { attendee ->
                    addJsonObject {
                        put("user_id", attendee.userId)
                        put("player_name", displayName(attendee.userId))
                    }
                }
        }
    }

    private fun StandInSportEvent.participantsJson(userId: Int): JsonObject = buildJsonObject {
        put("sport_event_id", id)
        put("is_finalized", status == "finished")
        put("is_call_up_closed", status != "call_up_open")
        put("can_manage", organizerUserId == userId)
        put("can_manage_results", organizerUserId == userId)
        put("participant_mode", participantMode)
        put("result_type", resultType)
        put("available_positions", JsonArray(emptyList()))
        putJsonArray("players") {
            participants.forEach { player ->
                addJsonObject {
                    put("id", player.userId)
                    put("display_name", displayName(player.userId))
                    put("attendance_status", player.attendanceStatus)
                    put("is_current_user", player.userId == userId)
                    put("team_side", player.teamSide)
                    put("position", player.position)
                    put("pending_kind", player.pendingKind)
                    put("confirmation_date_utc", player.answeredAt?.toString())
                    put("result_value", player.resultValue)
                    put("scoring", player.scoring)
                    put("assists", player.assists)
                }
            }
            if (organizerUserId == userId) {
                joinRequests.forEach { requester ->
                    addJsonObject {
                        put("id", requester)
                        put("display_name", displayName(requester))
                        put("attendance_status", "pending")
                        put("pending_kind", "request")
                    }
                }
            }
        }
    }

    private companion object {
        val AttendanceStatuses = setOf("attending", "not_attending", "injured", "pending")
        val EventDuration: Duration = Duration.ofMinutes(60)
        val TimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
