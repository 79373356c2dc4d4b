/*
 * Immutable value pairing an id and display name, with optional avatar URL.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventFeedbackCandidate(
    val id: Int,
    val displayName: String,
    val avatarUrl: String? = null,
)
