/*
 * Pairs an integer key with an event count and an average participation figure.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubParticipationDistribution(
    val key: Int,
    val events: Int,
    val averageParticipation: Double,
)
