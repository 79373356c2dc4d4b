/*
 * Data for one club shown as a membership choice; its location may be null.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportInfo

data class ClubMembershipOption(
    val id: Int,
    val name: String,
    val sportInfo: SportInfo,
    val location: String?,
)
