/*
 * A sport event loaded for editing, which pairs its id, type and status with a form draft of its
 * values.
 */
package com.elvorix.pririvik.features.sportevents.domain

import com.elvorix.pririvik.features.agenda.domain.SportEventStatus

data class EditableSportEvent(
    val id: String,
    val type: EditableSportEventType,
    val isStandaloneEvent: Boolean = false,
    val status: SportEventStatus,
    val draft: SportEventFormDraft,
)
