/*
 * Two permission flags plus guest and pending-review lists; defaults give no permissions and empty
 * lists.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventGuestReviews(
    val canReview: Boolean = false,
    val canModerate: Boolean = false,
    val guests: List<ClubEventGuestReviewTarget> = emptyList(),
    val pendingReviews: List<ClubEventPendingGuestReview> = emptyList(),
)
