package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide

/**
 * Every handler routes one participant action for sportEventId through
 * manageStandaloneParticipant.
 */
class AgendaViewModel(
    private val manageStandaloneSportEventParticipantsUseCase: ManageStandaloneSportEventParticipantsUseCase
) : ViewModel() {

    fun onStandaloneParticipantAdded(sportEventId: String, userId: Int) {
        // Membership changes (add, invite, remove, accept or reject a join request) all pass
        // refreshSelected = true. The use-case call runs inside the lambda handed to
        // manageStandaloneParticipant, not directly here.
        manageStandaloneParticipant(sportEventId = sportEventId, refreshSelected = true) {
            manageStandaloneSportEventParticipantsUseCase.addUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantInvited(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, refreshSelected = true) {
            manageStandaloneSportEventParticipantsUseCase.inviteUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantRemoved(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, refreshSelected = true) {
            manageStandaloneSportEventParticipantsUseCase.removeUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantJoinRequestAccepted(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, refreshSelected = true) {
            manageStandaloneSportEventParticipantsUseCase.acceptJoinRequest(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantJoinRequestRejected(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, refreshSelected = true) {
            manageStandaloneSportEventParticipantsUseCase.rejectJoinRequest(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantTeamChanged(
        sportEventId: String,
        userId: Int,
        teamSide: StandaloneSportEventTeamSide
    ) {
        // Team, position and result edits leave refreshSelected at its default, while every
        // membership change above passes true explicitly.
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserTeam(sportEventId, userId, teamSide)
        }
    }

    fun onStandaloneParticipantPositionChanged(sportEventId: String, userId: Int, position: String) {
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserPosition(sportEventId, userId, position)
        }
    }

    /**
     * A null value is forwarded to updateUserResult unchanged.
     */
    fun onStandaloneParticipantResultChanged(sportEventId: String, userId: Int, value: Long?) {
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserResult(sportEventId, userId, value)
        }
    }

}
