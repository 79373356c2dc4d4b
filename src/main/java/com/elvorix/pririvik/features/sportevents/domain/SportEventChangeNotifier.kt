/*
 * Publishes the latest sport event change as a StateFlow, which holds null until the first
 * notification.
 */
package com.elvorix.pririvik.features.sportevents.domain

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SportEventChangeNotifier {
    private val _latestChange = MutableStateFlow<SportEventChange?>(null)
    val latestChange: StateFlow<SportEventChange?> = _latestChange.asStateFlow()

    fun notifyChanged(sportEventId: String) {
        if (sportEventId.isBlank()) return

        // Revisions run 1, 2, 3 across all ids, so a repeat change to one id still emits even
        // though StateFlow drops equal values; blank ids return early and don't consume a
        // revision.
        _latestChange.update { current ->
            SportEventChange(
                revision = (current?.revision ?: 0L) + 1L,
                sportEventId = sportEventId
            )
        }
    }
}
