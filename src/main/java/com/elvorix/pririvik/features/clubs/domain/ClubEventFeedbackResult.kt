/*
 * Immutable value giving a player's points, name and optional avatar URL.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventFeedbackResult(
    val playerId: Int,
    val displayName: String,
    val points: Int,
    val avatarUrl: String? = null,
)
