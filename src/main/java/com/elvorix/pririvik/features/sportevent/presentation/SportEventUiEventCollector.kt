/*
 * Routes each CreateSportEventUiEvent from a flow to its matching callback, with one callback per
 * event kind.
 */
package com.elvorix.pririvik.features.sportevent.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Reenvía cada evento de UI recibido a su callback correspondiente.
 */
private class SportEventUiEventCollector(
    private val onSportEventCreated: () -> Unit,
    private val onSportEventSaved: () -> Unit,
    private val onNetworkError: () -> Unit,
    private val onLoadError: () -> Unit
) : FlowCollector<CreateSportEventUiEvent> {
    /**
     * Callbacks run synchronously inside emit, and the `when` covers the whole sealed type, so a
     * new event kind fails to compile until it is handled here.
     */
    override suspend fun emit(value: CreateSportEventUiEvent) {
        when (value) {
            CreateSportEventUiEvent.SportEventCreated -> onSportEventCreated()
            CreateSportEventUiEvent.SportEventSaved -> onSportEventSaved()
            CreateSportEventUiEvent.ShowNetworkError -> onNetworkError()
            CreateSportEventUiEvent.ShowLoadError -> onLoadError()
        }
    }
}
