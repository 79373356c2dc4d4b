/*
 * Pairs a minimum percentage with an integer reward value.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubCreditBonusTier(
    val minimumPercentage: Int,
    val reward: Int,
)
