/*
 * Immutable value holding only the Club this action refers to.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club

data class HomeClubPendingAction(
    val club: Club,
)
