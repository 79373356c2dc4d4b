/*
 * Holds the form values for a sport event, passed whole to createClubRound or
 * saveEditableSportEvent.
 */
package com.elvorix.pririvik.features.sportevents.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

data class SportEventFormDraft(
    val sportInfo: SportInfo,
    val date: LocalDate,
    val startTime: LocalTime,
    val timeZoneId: String? = null,
    val location: String,
    val locationPoint: GeoPoint? = null,
    val notes: String,
    val customSportName: String? = null,
    val participantMode: SportEventParticipantMode = sportInfo.defaultParticipantMode,
    val resultType: SportEventResultType = sportInfo.defaultResultType
)
