/*
 * One entry in the credit history, giving its operation, amount, status and createdAt, which is
 * kept as an unparsed String.
 */
package com.elvorix.pririvik.features.credits.domain

data class CreditMovement(
    val id: Long,
    val operation: CreditOperation,
    val amount: CreditAmount,
    val status: CreditMovementStatus,
    val createdAt: String,
)
