/*
 * Immutable snapshot of a participants screen. Loading, saving and search each have their own
 * progress and error flags, next to the query, its results and the participants, which default to
 * null.
 */
package com.elvorix.pririvik.features.agenda.presentation

import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventUserOption

data class AgendaStandaloneParticipantsUiState(
    val isLoading: Boolean = false,
    val loadError: Boolean = false,
    val isSaving: Boolean = false,
    val saveError: Boolean = false,
    val hasSearchError: Boolean = false,
    val searchQuery: String = "",
    val isSearching: Boolean = false,
    val searchResults: List<StandaloneSportEventUserOption> = emptyList(),
    val participants: StandaloneSportEventParticipants? = null
)
