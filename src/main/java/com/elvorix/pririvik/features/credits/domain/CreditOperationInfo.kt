/*
 * Pairs an operation kind with an amount, and CreditOverview keeps a list of these beside its
 * movements.
 */
package com.elvorix.pririvik.features.credits.domain

data class CreditOperationInfo(
    val operation: CreditOperation,
    val amount: CreditAmount,
)
