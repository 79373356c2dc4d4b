/*
 * A numbered round with its date and an optional time.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubFineRound(
    val round: Int,
    val date: String,
    val time: String?,
)
