/*
 * Immutable value pairing a Club with one of its ClubMember entries.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubMember

data class HomeMemberPendingAction(
    val club: Club,
    val member: ClubMember,
)
