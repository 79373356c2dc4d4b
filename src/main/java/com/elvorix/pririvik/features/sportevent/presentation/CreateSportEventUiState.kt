/*
 * Holds everything a screen needs to create or edit a sport event as one immutable value: the
 * chosen sport and its options, raw form inputs, loading and saving flags, and an optional error
 * per validated field. As a data class, it is changed by copying with new field values.
 */
package com.elvorix.pririvik.features.sportevent.presentation

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * Defaults describe a fresh create form: no sport chosen, sports still loading, teams with score
 * results, blank text inputs, a fixed time zone id and submission off. A null error field means
 * that input has no error, and date and start time are kept as unparsed strings.
 */
data class CreateSportEventUiState(
    val mode: SportEventFormMode = SportEventFormMode.CreateSportEvent,
    val sportEventId: String? = null,
    val organizingClubId: Int? = null,
    val isClubRound: Boolean = false,
    val isStandaloneEvent: Boolean = false,
    val sport: SportInfo? = null,
    val availableSports: List<SportInfo> = emptyList(),
    val isLoadingSports: Boolean = true,
    val canChangeSport: Boolean = true,
    val isFinishedEvent: Boolean = false,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
    val date: String = "",
    val startTime: String = "",
    val timeZoneId: String = "Europe/Madrid",
    val location: String = "",
    val locationPoint: GeoPoint? = null,
    val notes: String = "",
    val customSportName: String = "",
    val isSaving: Boolean = false,
    val canSubmit: Boolean = false,
    val dateError: SportEventFieldError? = null,
    val startTimeError: SportEventFieldError? = null,
    val timeZoneError: SportEventFieldError? = null,
    val locationError: SportEventFieldError? = null,
    val customSportNameError: SportEventFieldError? = null,
)
