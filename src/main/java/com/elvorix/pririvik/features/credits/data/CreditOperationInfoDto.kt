/*
 * Serializable pair of an operation and its amount, both required strings.
 */
package com.elvorix.pririvik.features.credits.data

import kotlinx.serialization.Serializable

@Serializable
data class CreditOperationInfoDto(
    val operation: String,
    val amount: String
)
