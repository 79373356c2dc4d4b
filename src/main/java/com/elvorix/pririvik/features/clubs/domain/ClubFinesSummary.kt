package com.elvorix.pririvik.features.clubs.domain

/**
 * Resume multas pendientes y pagadas.
 */
data class ClubFinesSummary(
    val pendingCount: Int,
    val paidCount: Int,
    val pendingAmount: String,
    val paidAmount: String,
)
