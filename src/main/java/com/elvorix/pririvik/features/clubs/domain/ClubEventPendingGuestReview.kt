/*
 * Review text with its author and target, each given by id and name.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubEventPendingGuestReview(
    val authorId: Int,
    val authorName: String,
    val targetId: Int,
    val targetName: String,
    val review: String,
)
