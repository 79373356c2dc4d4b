/*
 * A user and the round numbers they are eligible for.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubFineUser(
    val userId: Int,
    val displayName: String,
    val eligibleRounds: Set<Int>,
)
