/*
 * Stand-in backend for PririVik (test sources, not part of the app): the sport events the store
 * holds, shared by the sport_event.* and agenda.* capabilities.
 *
 * An event is keyed like the app's ids, "jornada-<club>-<season>-<round>": club 0 and a negative
 * round mark a standalone (independent) event. Its participants carry their attendance, team,
 * position and result; invitations are participants with pending kind "invitation", join requests
 * are kept apart until the organizer accepts or rejects them.
 */
package pririvik.stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

data class StandInParticipant(
    val userId: Int,
    /** attending | not_attending | injured | pending */
    var attendanceStatus: String = "pending",
    /** invitation while an invited user has not answered, else null */
    var pendingKind: String? = null,
    /** home | away */
    var teamSide: String? = null,
    var position: String? = null,
    var resultValue: Long? = null,
    var scoring: Int? = null,
    var assists: Int? = null,
    var answeredAt: Instant? = null,
)

data class StandInSportEvent(
    val clubId: Int,
    val season: Int,
    val round: Int,
    var sportId: Int,
    var customSportName: String? = null,
    var name: String,
    var date: LocalDate,
    var time: LocalTime,
    var timeZone: String,
    var location: String,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var notes: String = "",
    /** individual | teams */
    var participantMode: String = "teams",
    /** score | time | points | ... as the app's wire values */
    var resultType: String = "score",
    /** null: no limit */
    var capacity: Int? = null,
    val organizerUserId: Int,
    /** call_up_open | call_up_closed | finished | cancelled */
    var status: String = "call_up_open",
    /** club_policy | published | unpublished */
    var publicationMode: String = "published",
    var isPublished: Boolean = true,
    var attendanceConfirmationDeadline: LocalDate? = null,
    var homeScore: Int? = null,
    var awayScore: Int? = null,
    val participants: MutableList<StandInParticipant> = mutableListOf(),
    /** user ids that asked to join, oldest first */
    val joinRequests: MutableList<Int> = mutableListOf(),
    val createdAt: Instant = Instant.now(),
) {
    val id: String get() = "jornada-$clubId-$season-$round"
    val isStandalone: Boolean get() = clubId == 0

    fun startsAt(): Instant = ZonedDateTime.of(date, time, ZoneId.of(timeZone)).toInstant()

    fun participant(userId: Int): StandInParticipant? = participants.firstOrNull { it.userId == userId }
}

/** The store's sport events and their round counters. */
class StandInSportEvents {
    val byId = linkedMapOf<String, StandInSportEvent>()
    private var lastStandaloneRound = 0

    /** The round a new event takes: the next negative one when [clubId] is 0, else the club season's next. */
    fun nextRound(clubId: Int, season: Int): Int = if (clubId == 0) {
        --lastStandaloneRound
    } else {
        (byId.values.filter { it.clubId == clubId && it.season == season }.maxOfOrNull { it.round } ?: 0) + 1
    }

    /**
     * Adds an event built with [nextRound]'s round. The organizer of a standalone event takes part
     * in it, attending.
     */
    fun add(event: StandInSportEvent): StandInSportEvent {
        if (event.isStandalone && event.participant(event.organizerUserId) == null) {
            event.participants += StandInParticipant(event.organizerUserId, attendanceStatus = "attending")
        }
        byId[event.id] = event
        return event
    }

    operator fun get(id: String): StandInSportEvent? = byId[id]

    fun remove(id: String): StandInSportEvent? = byId.remove(id)
}
