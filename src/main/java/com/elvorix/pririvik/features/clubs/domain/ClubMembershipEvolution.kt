/*
 * Three plain membership counts; nothing here keeps them non-negative.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubMembershipEvolution(
    val joins: Int,
    val leaves: Int,
    val recurringParticipants: Int,
)
