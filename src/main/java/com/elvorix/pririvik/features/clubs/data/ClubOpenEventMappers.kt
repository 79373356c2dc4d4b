/*
 * Turns one club's open-events response into domain summaries, one per event in the same order,
 * each stamped with the response's club id and with blank optional text mapped to null.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchCallUpStatus
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventSummary
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * An empty events list yields an empty list. A missing or blank time zone falls back to
 * Europe/Madrid, and a sport info without an id passes 1.
 */
fun ClubOpenEventsDto.toDomain(): List<ClubOpenEventSummary> =
    events.map { event ->
        ClubOpenEventSummary(
            clubId = clubId,
            season = event.season,
            round = event.round,
            date = event.date.toLocalDateOrNull(),
            time = event.time?.takeIf { it.isNotBlank() },
            timeZoneId = event.timeZoneId?.takeIf { it.isNotBlank() } ?: "Europe/Madrid",
            location = event.location?.takeIf { it.isNotBlank() },
            notes = event.notes?.takeIf { it.isNotBlank() },
            sportInfo = event.sportInfo.toDomainSportInfo(event.sportInfo?.id ?: 1),
            callUpStatus = if (event.callUpStatus == "closed") {
                // Only the exact lowercase "closed" gives Closed; null, other casing or any other
                // value is treated as Open.
                ClubNextMatchCallUpStatus.Closed
            } else {
                ClubNextMatchCallUpStatus.Open
            },
            participantMode = SportEventParticipantMode.fromWireValue(event.participantMode),
            resultType = SportEventResultType.fromWireValue(event.resultType),
            canEdit = event.canEdit,
        )
    }
