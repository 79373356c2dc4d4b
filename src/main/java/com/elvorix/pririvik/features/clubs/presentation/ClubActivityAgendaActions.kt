/*
 * Bundles twenty callbacks into one immutable value, so a screen can hand all of its agenda
 * actions down as a single parameter instead of separate lambdas.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

/**
 * Most callbacks take a String key first. The add, invite, remove, join-request, team, position
 * and result callbacks also take an Int, while call-up, location and expansion receive the whole
 * AgendaSportEvent. Because this is a data class, equals compares the stored function values, not
 * what they do.
 */
data class ClubActivityAgendaActions(
    val onRetry: () -> Unit,
    val onAttendanceChanged: (String, AttendanceStatus) -> Unit,
    val onRegistrationChanged: (String, Boolean) -> Unit,
    val onDeleteSelected: (String) -> Unit,
    val onPublicationChanged: (
        String,
        SportEventPublicationMode
    ) -> Unit,
    val onEditSelected: (String) -> Unit,
    val onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    val onLocationSelected: (AgendaSportEvent) -> Unit,
    val onExpanded: (AgendaSportEvent) -> Unit,
    val onParticipantSearchQueryChanged: (String, String) -> Unit,
    val onParticipantAdded: (String, Int) -> Unit,
    val onParticipantInvited: (String, Int) -> Unit,
    val onParticipantRemoved: (String, Int) -> Unit,
    val onJoinRequestAccepted: (String, Int) -> Unit,
    val onJoinRequestRejected: (String, Int) -> Unit,
    val onParticipantTeamChanged: (
        String,
        Int,
        StandaloneSportEventTeamSide
    ) -> Unit,
    val onParticipantPositionChanged: (
        String,
        Int,
        String
    ) -> Unit,
    val onParticipantResultChanged: (
        String,
        Int,
        Long?
    ) -> Unit,
    val onCallUpClosed: (String) -> Unit,
    val onFinished: (
        String,
        SportEventResultSubmission
    ) -> Unit
)
