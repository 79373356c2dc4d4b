/*
 * Remote operations for listing active sports and for creating an event with an access token.
 */
package com.elvorix.pririvik.features.sportevent.data

interface SportEventRemoteDataSource {
    suspend fun getActiveSports(): ActiveSportsResponseDto
    suspend fun createSportEvent(
        accessToken: String,
        request: CreateSportEventRequestDto,
    ): CreateSportEventResponseDto
}
