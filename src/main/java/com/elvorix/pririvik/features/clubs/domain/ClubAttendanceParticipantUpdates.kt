/*
 * Returns copies of an attendance with one independent event's attendee list changed or the event
 * dropped, matching events by round; other events pass through unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

internal fun ClubAttendance.withIndependentEventParticipantAdded(
    round: Int,
    participant: ClubAttendanceEventPlayer,
): ClubAttendance = copy(
    independentEvents = independentEvents.map { event ->
        if (event.round != round) {
            return@map event
        }
        // Drops any entry with the same id before appending, so re-adding a player replaces the
        // entry instead of duplicating it; the list is then sorted case-insensitively by name.
        event.copy(
            attendees = (event.attendees.filterNot { it.id == participant.id } + participant)
                .sortedWith(compareBy { it.displayName.lowercase() }),
        )
    },
)

internal fun ClubAttendance.withIndependentEventParticipantRemoved(
    round: Int,
    userId: Int,
): ClubAttendance = copy(
    independentEvents = independentEvents.map { event ->
        if (event.round != round) {
            return@map event
        }
        event.copy(attendees = event.attendees.filterNot { it.id == userId })
    },
)

internal fun ClubAttendance.withIndependentEventRemoved(round: Int): ClubAttendance = copy(
    independentEvents = independentEvents.filterNot { it.round == round },
)
