package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEventJoinRequest

/**
 * A join request to an event that the current user manages, shown with its event.
 */
data class HomeSportEventJoinRequestAction(
    val sportEvent: AgendaSportEvent,
    val request: AgendaSportEventJoinRequest,
)
