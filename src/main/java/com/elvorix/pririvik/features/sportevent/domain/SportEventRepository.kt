/*
 * Data source that both use cases call to load sports and to create events.
 */
package com.elvorix.pririvik.features.sportevent.domain

interface SportEventRepository {
    suspend fun getActiveSports(): GetActiveSportsResult
    suspend fun createSportEvent(draft: SportEventDraft): CreateSportEventResult
}
