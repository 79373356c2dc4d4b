/*
 * Immutable snapshot bundling balance, reward settings, bonus tiers, unlocks, plans and movements
 * in one value.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * No field has a default, so every list must be passed, even when empty.
 */
data class ClubCreditOverview(
    val balance: Int,
    val dailyRewardLimit: Int,
    val baseEventReward: Int,
    val baseActivityReward: Int,
    val responseBonusTiers: List<ClubCreditBonusTier>,
    val feedbackBonusTiers: List<ClubCreditBonusTier>,
    val unlocks: List<ClubCreditUnlock>,
    val plans: List<ClubCreditPlan>,
    val movements: List<ClubCreditMovement>
)
