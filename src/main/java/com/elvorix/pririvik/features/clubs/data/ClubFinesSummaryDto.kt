/*
 * Models a club's fine totals read from snake_case JSON keys, and every field falls back to zero
 * when its key is absent.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Amounts are kept as decimal strings, so arithmetic on them needs parsing first.
 */
@Serializable
data class ClubFinesSummaryDto(
    @SerialName("pending_count")
    val pendingCount: Int = 0,
    @SerialName("paid_count")
    val paidCount: Int = 0,
    @SerialName("pending_amount")
    val pendingAmount: String = "0.00",
    @SerialName("paid_amount")
    val paidAmount: String = "0.00",
)
