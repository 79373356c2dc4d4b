/*
 * Groups the participant-management actions for a standalone sport event behind one class, each
 * method forwarding its arguments by name to a matching repository call and returning that result
 * unchanged. Apart from searchUsers, which yields a search result, every method returns
 * ManageStandaloneSportEventParticipantsResult, so callers can handle success and failures one
 * way. No state is held and no call order is enforced here; any sequencing between actions is left
 * to callers or the repository.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

class ManageStandaloneSportEventParticipantsUseCase(
    private val repository: AgendaRepository,
) {
    /**
     * Takes the event id along with the query, so the search is tied to that event.
     */
    suspend fun searchUsers(
        sportEventId: String,
        query: String,
    ): SearchStandaloneSportEventUsersResult {
        return repository.searchStandaloneSportEventUsers(
            sportEventId = sportEventId,
            query = query,
        )
    }

    suspend fun addUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.addStandaloneSportEventUser(
            sportEventId = sportEventId,
            userId = userId,
        )
    }

    /**
     * Same arguments as addUser but a separate repository call, so adding and inviting stay
     * distinct actions.
     */
    suspend fun inviteUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.inviteStandaloneSportEventUser(
            sportEventId = sportEventId,
            userId = userId,
        )
    }

    /**
     * userId identifies the user whose join request is accepted; rejectJoinRequest below uses it
     * the same way.
     */
    suspend fun acceptJoinRequest(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.acceptStandaloneSportEventJoinRequest(
            sportEventId = sportEventId,
            userId = userId,
        )
    }

    suspend fun rejectJoinRequest(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.rejectStandaloneSportEventJoinRequest(
            sportEventId = sportEventId,
            userId = userId,
        )
    }

    suspend fun removeUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.removeStandaloneSportEventUser(
            sportEventId = sportEventId,
            userId = userId,
        )
    }

    /**
     * teamSide is a StandaloneSportEventTeamSide value, forwarded without any check here.
     */
    suspend fun updateUserTeam(
        sportEventId: String,
        userId: Int,
        teamSide: StandaloneSportEventTeamSide,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.updateStandaloneSportEventUserTeam(
            sportEventId = sportEventId,
            userId = userId,
            teamSide = teamSide,
        )
    }

    /**
     * position is a plain String and is not validated here; any checking happens outside this
     * class.
     */
    suspend fun updateUserPosition(
        sportEventId: String,
        userId: Int,
        position: String,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.updateStandaloneSportEventUserPosition(
            sportEventId = sportEventId,
            userId = userId,
            position = position,
        )
    }

    /**
     * value is nullable and forwarded as is, so a null reaches the repository unchanged.
     */
    suspend fun updateUserResult(
        sportEventId: String,
        userId: Int,
        value: Long?,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.updateStandaloneSportEventUserResult(
            sportEventId = sportEventId,
            userId = userId,
            value = value,
        )
    }

    /**
     * Acts on the whole event, so only the event id is needed.
     */
    suspend fun closeCallUp(
        sportEventId: String,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.closeStandaloneSportEventCallUp(sportEventId)
    }

    /**
     * result is a SportEventResultSubmission from the sports feature, forwarded unchanged.
     */
    suspend fun finishEvent(
        sportEventId: String,
        result: SportEventResultSubmission,
    ): ManageStandaloneSportEventParticipantsResult {
        return repository.finishStandaloneSportEvent(
            sportEventId = sportEventId,
            result = result,
        )
    }
}
