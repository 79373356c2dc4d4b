/*
 * The average rating and the rating count for one sport on a public profile.
 */
package com.elvorix.pririvik.features.profile.domain

data class PublicUserSportRating(
    val sportId: Int,
    val sportCode: String,
    val sportName: String,
    val averageRating: Double,
    val ratingCount: Int,
)
