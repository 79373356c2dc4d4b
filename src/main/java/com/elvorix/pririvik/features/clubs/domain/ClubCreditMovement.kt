/*
 * Immutable record of a single credit movement, holding its amount and resulting balance.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Omitted trailing fields default to Unknown feature and duration, Standard kind and no event.
 */
data class ClubCreditMovement(
    val id: Long,
    val operation: String,
    val amount: Int,
    val balanceAfter: Int,
    val reference: String,
    val createdAt: String,
    val feature: ClubCreditFeature = ClubCreditFeature.Unknown,
    val duration: ClubCreditDuration = ClubCreditDuration.Unknown,
    val kind: ClubCreditPlanKind = ClubCreditPlanKind.Standard,
    val event: ClubCreditMovementEvent? = null
)
