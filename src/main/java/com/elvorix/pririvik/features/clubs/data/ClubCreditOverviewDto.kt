/*
 * Holds a club's credit snapshot decoded by kotlinx.serialization, mapping snake_case JSON keys
 * onto camelCase fields with nested tier, unlock, plan and movement lists.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key still decodes; dailyRewardLimit alone falls back to
 * 1 instead of 0.
 */
@Serializable
data class ClubCreditOverviewDto(
    val balance: Int = 0,
    @SerialName("daily_reward_limit")
    val dailyRewardLimit: Int = 1,
    @SerialName("base_event_reward")
    val baseEventReward: Int = 0,
    @SerialName("base_activity_reward")
    val baseActivityReward: Int = 0,
    @SerialName("response_bonus_tiers")
    val responseBonusTiers: List<ClubCreditBonusTierDto> = emptyList(),
    @SerialName("feedback_bonus_tiers")
    val feedbackBonusTiers: List<ClubCreditBonusTierDto> = emptyList(),
    val unlocks: List<ClubCreditUnlockDto> = emptyList(),
    val plans: List<ClubCreditPlanDto> = emptyList(),
    val movements: List<ClubCreditMovementDto> = emptyList(),
)
