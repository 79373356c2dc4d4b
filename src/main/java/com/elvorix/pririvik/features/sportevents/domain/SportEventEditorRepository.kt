/*
 * Declares the data operations behind editing, joining and map-searching sport events, each a
 * suspending call that reports its outcome through a result type instead of a bare value.
 */
package com.elvorix.pririvik.features.sportevents.domain

import com.elvorix.pririvik.core.location.GeoBounds

interface SportEventEditorRepository {
    suspend fun getClubRoundCreationTemplate(clubId: Int): GetClubRoundCreationTemplateResult

    suspend fun getEditableSportEvent(sportEventId: String): GetEditableSportEventResult

    /**
     * Clubs are keyed by Int and events by String id; createClubRound and saveEditableSportEvent
     * both take the same SportEventFormDraft.
     */
    suspend fun createClubRound(
        clubId: Int,
        draft: SportEventFormDraft
    ): CreateClubRoundResult

    suspend fun saveEditableSportEvent(
        sportEventId: String,
        draft: SportEventFormDraft
    ): SaveEditableSportEventResult

    suspend fun deleteEditableSportEvent(sportEventId: String): DeleteEditableSportEventResult

    suspend fun saveSportEventJoinRequest(
        sportEventId: String,
        isRequested: Boolean
    ): SaveSportEventJoinRequestResult

    /**
     * SearchSportEventsInMapBoundsUseCase calls this only after the bounds pass isValid.
     */
    suspend fun searchSportEventsInBounds(bounds: GeoBounds): SportEventMapSearchResult
}
