/*
 * Defines a closed set of four data-less event objects, so any `when` over them can be checked for
 * completeness.
 */
package com.elvorix.pririvik.features.sportevent.presentation

sealed interface CreateSportEventUiEvent {
    data object SportEventCreated : CreateSportEventUiEvent
    data object SportEventSaved : CreateSportEventUiEvent
    data object ShowNetworkError : CreateSportEventUiEvent
    data object ShowLoadError : CreateSportEventUiEvent
}
