/*
 * Club-wide numeric limits plus two Club checks: whether a credit feature is unlocked, and whether
 * a given member still has to choose a position.
 */
package com.elvorix.pririvik.features.clubs.domain

const val ClubSportEventPlayerLimitMax: Int = 127

const val ClubEventPublicationPolicyMaxDaysBefore: Int = 127

const val ClubEventFeedbackDaysMax: Int = 127

/**
 * Negative, so it cannot be mistaken for a real day count.
 */
const val ClubCallUpAlwaysOpenDays: Int = -1

fun Club.hasCreditUnlock(feature: ClubCreditFeature): Boolean =
    feature in clubCreditUnlocks

fun Club.requiresPositionForMember(userId: Int?): Boolean {
    if (userId == null || isArchived || membershipStatus != ClubMembershipStatus.Active || availablePositions.isEmpty()) {
        return false
    }
    // A user missing from members gets an empty position, so the check returns true.
    val member = members.firstOrNull { it.id == userId }
    val normalizedPosition = member?.position?.trim().orEmpty()
    // A blank position or the placeholders "?" and "+" count as no position chosen.
    return normalizedPosition.isBlank() || normalizedPosition == "?" || normalizedPosition == "+"
}
