/*
 * Immutable credit plan with its feature, kind, duration and cost.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * durationMonths, endsAt and season are nullable, and purchaseToken may be omitted.
 */
data class ClubCreditPlan(
    val operationTypeId: Int,
    val feature: ClubCreditFeature,
    val kind: ClubCreditPlanKind,
    val duration: ClubCreditDuration,
    val durationMonths: Int?,
    val cost: Int,
    val endsAt: String?,
    val season: Int?,
    val purchaseToken: String = ""
)
