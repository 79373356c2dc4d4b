/*
 * Serializable record of one club payment by year and month, with amount and date kept as strings.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubPaymentDto(
    val year: Int,
    val month: Int,
    val amount: String,
    val date: String,
)
