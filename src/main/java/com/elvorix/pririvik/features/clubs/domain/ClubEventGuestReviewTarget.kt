/*
 * Guest a review may target; rating, review text and approval are null when absent.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventGuestReviewTarget(
    val userId: Int,
    val displayName: String,
    val avatarUrl: String? = null,
    val rating: Int? = null,
    val review: String? = null,
    val reviewApproved: Boolean? = null,
)
