/*
 * Holds one club member's data as an immutable value: contact details, join and leave dates, main
 * and alternative positions, each with a display name, translation key and colour, plus shirt
 * number, last activity time in epoch seconds, credits and status flags.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

/**
 * Only leftAt, pendingMembershipKind and the three flags have defaults, so every other field must
 * be passed, even when null.
 */
data class ClubMember(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val joinedAt: LocalDate?,
    val leftAt: LocalDate? = null,
    val position: String?,
    val positionName: String?,
    val positionTranslationKey: String?,
    val positionColorHex: String?,
    val alternativePosition: String?,
    val alternativePositionName: String?,
    val alternativePositionTranslationKey: String?,
    val alternativePositionColorHex: String?,
    val shirtNumber: Int?,
    val lastActivityAtEpochSeconds: Long?,
    val isInjured: Boolean = false,
    val isPendingValidation: Boolean = false,
    val pendingMembershipKind: ClubMembershipPendingKind? = null,
    val credits: Double?,
    val isInactive: Boolean = false,
)
