/*
 * Holds a decoded credit overview; both amounts stay as strings under snake_case keys, while the
 * other fields use their own names.
 */
package com.elvorix.pririvik.features.credits.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when movements is absent, but a missing operations key yields an empty list.
 */
@Serializable
data class CreditOverviewDto(
    @SerialName("available_balance") val availableBalance: String,
    @SerialName("pending_rewards") val pendingRewards: String,
    val costs: CreditCostsDto,
    val operations: List<CreditOperationInfoDto> = emptyList(),
    val movements: List<CreditMovementDto>,
)
