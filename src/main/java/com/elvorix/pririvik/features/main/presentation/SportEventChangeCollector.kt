package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.sportevents.domain.SportEventChange
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Copia la revisión del cambio recibido al estado de la UI del mapa.
 */
private class SportEventChangeCollector(
    private val viewModel: SearchSportEventMapViewModel,
) : FlowCollector<SportEventChange?> {
    override suspend fun emit(change: SportEventChange?) {
        // A null change has no revision to apply, so the current one stays.
        if (change == null) {
            return
        }
        // The atomic update keeps every other UI field and replaces only the revision.
        viewModel._uiState.update { previous ->
            previous.copy(revision = change.revision)
        }
    }
}
