/*
 * Lists the outcomes of saving an event's publication mode; only Success carries data, the mode
 * plus a separate isPublished flag.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface SaveSportEventPublicationResult {
    data class Success(
        val publicationMode: SportEventPublicationMode,
        val isPublished: Boolean
    ) : SaveSportEventPublicationResult

    data object NoActiveSession : SaveSportEventPublicationResult

    data object NetworkError : SaveSportEventPublicationResult
}
