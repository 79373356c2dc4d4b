/*
 * Declares the suspend network calls behind the sport event editor, each taking an access token.
 * They cover searching events inside map bounds, sending join requests, fetching a club round
 * template, and creating, reading, updating and deleting an entry keyed by club, season and round.
 */
package com.elvorix.pririvik.features.sportevents.data

interface SportEventEditorRemoteDataSource {
    suspend fun searchSportEventsInBounds(
        accessToken: String,
        request: SportEventMapSearchRequestDto,
    ): SportEventMapSearchResponseDto

    suspend fun saveSportEventJoinRequest(
        accessToken: String,
        request: SportEventJoinRequestDto,
    ): SportEventJoinRequestResponseDto

    suspend fun getClubRoundTemplate(
        accessToken: String,
        clubId: Int,
    ): SportEventEntryResponseDto

    suspend fun createClubRound(
        accessToken: String,
        request: CreateClubRoundRequestDto,
    ): SportEventEntryResponseDto

    suspend fun getSportEventEntry(
        accessToken: String,
        club: Int,
        season: Int,
        round: Int,
    ): SportEventEntryResponseDto

    /**
     * Update and delete return Unit, so any failure can reach the caller only as a thrown
     * exception.
     */
    suspend fun updateSportEventEntry(
        accessToken: String,
        request: UpdateSportEventEntryRequestDto,
    )

    suspend fun deleteSportEventEntry(
        accessToken: String,
        club: Int,
        season: Int,
        round: Int,
    )
}
