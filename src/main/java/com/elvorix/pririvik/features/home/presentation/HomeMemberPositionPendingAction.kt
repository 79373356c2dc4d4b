/*
 * Immutable value holding only a Club; data-class equality compares that club.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club

data class HomeMemberPositionPendingAction(
    val club: Club,
)
