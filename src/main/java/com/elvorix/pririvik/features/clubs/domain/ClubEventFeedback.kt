/*
 * Holds one club event's feedback state: enabled rating and voting flags, eligibility and open
 * status, deadline, vote weights, selected player ids, rating, candidates and results; timeZoneId
 * and guestReviews have defaults, so callers may omit them.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventFeedback(
    val enabled: Boolean,
    val ratingEnabled: Boolean,
    val votingEnabled: Boolean,
    val isEligible: Boolean,
    val isOpen: Boolean,
    val deadline: String?,
    val timeZoneId: String? = null,
    val voteWeights: List<Int>,
    val selectedPlayerIds: List<Int?>,
    val rating: Int?,
    val isComplete: Boolean,
    val candidates: List<ClubEventFeedbackCandidate>,
    val resultsVisible: Boolean,
    val averageRating: Double?,
    val results: List<ClubEventFeedbackResult>,
    val guestReviews: ClubEventGuestReviews = ClubEventGuestReviews()
)
