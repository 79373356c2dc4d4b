/*
 * Holds a club event's feedback state as decoded from JSON with kotlinx.serialization: whether
 * rating and voting are on, the caller's eligibility and choices, the candidates and the results.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that omits any key still decodes, falling back to
 * false, null or empty lists; deadline stays an unparsed string, and selectedPlayerIds may hold
 * null entries.
 */
@Serializable
data class ClubEventFeedbackDto(
    val enabled: Boolean = false,
    @SerialName("rating_enabled") val ratingEnabled: Boolean = false,
    @SerialName("voting_enabled") val votingEnabled: Boolean = false,
    @SerialName("is_eligible") val isEligible: Boolean = false,
    @SerialName("is_open") val isOpen: Boolean = false,
    val deadline: String? = null,
    @SerialName("time_zone") val timeZoneId: String? = null,
    @SerialName("vote_weights") val voteWeights: List<Int> = emptyList(),
    @SerialName("selected_player_ids") val selectedPlayerIds: List<Int?> = emptyList(),
    val rating: Int? = null,
    @SerialName("is_complete") val isComplete: Boolean = false,
    val candidates: List<ClubEventFeedbackCandidateDto> = emptyList(),
    @SerialName("results_visible") val resultsVisible: Boolean = false,
    @SerialName("average_rating") val averageRating: Double? = null,
    val results: List<ClubEventFeedbackResultDto> = emptyList(),
    @SerialName("guest_reviews") val guestReviews: ClubEventGuestReviewsDto = ClubEventGuestReviewsDto()
)
