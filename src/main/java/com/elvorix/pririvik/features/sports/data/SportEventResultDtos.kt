/*
 * Turns a domain result submission into the request DTO, picking fields by submission variant.
 * Every variant sends its type's wire value. Only Score and Sets send home and away scores, and
 * only Individual sends per-participant results. Every variant except None passes its participant
 * statistics through the shared private mapper below.
 */
package com.elvorix.pririvik.features.sports.data

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantResult
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantStatistics
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

fun SportEventResultSubmission.toRequestDto(): SportEventResultRequestDto = when (this) {
    // None is matched as an object rather than by type check, and it passes only the result type
    // to the request.
    SportEventResultSubmission.None -> SportEventResultRequestDto(
        resultType = type.wireValue,
    )
    is SportEventResultSubmission.StatisticsOnly -> SportEventResultRequestDto(
        resultType = type.wireValue,
        participantStatistics = participantStatistics.toDtos(),
    )
    is SportEventResultSubmission.Score -> SportEventResultRequestDto(
        resultType = type.wireValue,
        homeScore = home,
        awayScore = away,
        participantStatistics = participantStatistics.toDtos(),
    )
    is SportEventResultSubmission.Sets -> SportEventResultRequestDto(
        resultType = type.wireValue,
        homeScore = home,
        awayScore = away,
        participantStatistics = participantStatistics.toDtos(),
    )
    is SportEventResultSubmission.Individual -> SportEventResultRequestDto(
        resultType = type.wireValue,
        participantResults = results.map { SportEventParticipantResultDto(it.userId, it.guestOrdinal, it.value) },
        participantStatistics = participantStatistics.toDtos(),
    )
}

/**
 * Copies each entry field by field in list order, so null counts and guest ordinals stay null.
 */
private fun List<SportEventParticipantStatistics>.toDtos(): List<SportEventParticipantStatisticsDto> =
    map { SportEventParticipantStatisticsDto(it.userId, it.guestOrdinal, it.scoring, it.assists) }
