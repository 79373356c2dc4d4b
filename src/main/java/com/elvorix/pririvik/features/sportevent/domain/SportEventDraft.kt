/*
 * Holds what a user enters for a sport event; the draft is sent to the repository and kept inside
 * the created SportEvent.
 */
package com.elvorix.pririvik.features.sportevent.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Participant mode and result type default to the chosen sport's own defaults unless they are set
 * here.
 */
data class SportEventDraft(
    val sportInfo: SportInfo,
    val date: LocalDate,
    val startTime: LocalTime,
    val location: String,
    val locationPoint: GeoPoint? = null,
    val notes: String,
    val customSportName: String? = null,
    val participantMode: SportEventParticipantMode = sportInfo.defaultParticipantMode,
    val resultType: SportEventResultType = sportInfo.defaultResultType,
    val organizingClubId: Int? = null,
    val timeZoneId: String? = null,
)
