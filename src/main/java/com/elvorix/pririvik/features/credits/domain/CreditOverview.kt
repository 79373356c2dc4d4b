/*
 * Snapshot the repository publishes through its StateFlow, holding the available balance, pending
 * rewards, costs, per-operation amounts and the movement list.
 */
package com.elvorix.pririvik.features.credits.domain

data class CreditOverview(
    val availableBalance: CreditAmount,
    val pendingRewards: CreditAmount,
    val costs: CreditCosts,
    val operations: List<CreditOperationInfo>,
    val movements: List<CreditMovement>,
)
