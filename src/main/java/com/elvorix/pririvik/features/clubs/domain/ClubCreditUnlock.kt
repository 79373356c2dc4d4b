/*
 * Records an unlocked feature's start, optional end and season; permanent defaults to false.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubCreditUnlock(
    val feature: ClubCreditFeature,
    val startsAt: String,
    val endsAt: String?,
    val season: Int?,
    val permanent: Boolean = false
)
