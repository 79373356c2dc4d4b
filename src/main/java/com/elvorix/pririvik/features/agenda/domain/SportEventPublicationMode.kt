/*
 * Three modes an event's publication can be saved with through SaveSportEventPublicationUseCase.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class SportEventPublicationMode {
    ClubPolicy,
    Published,
    Unpublished
}
