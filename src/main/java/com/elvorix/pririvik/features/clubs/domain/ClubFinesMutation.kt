package com.elvorix.pririvik.features.clubs.domain

/**
 * Decisión de cambio sobre una multa del club.
 */
data class ClubFinesMutation(
    val method: ClubFinesMutationMethod,
    val action: String,
    val season: Int? = null,
    val round: Int? = null,
    val userId: Int? = null,
    val concept: String? = null,
    val amount: String? = null,
    val paymentDate: String? = null,
    val penalty: Int? = null,
    val originalSeason: Int? = null,
    val originalRound: Int? = null,
    val originalUserId: Int? = null,
    val originalConcept: String? = null,
    val typeId: Int? = null,
)
