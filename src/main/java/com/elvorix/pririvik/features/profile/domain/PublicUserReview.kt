/*
 * A review shown on a public profile: author, club, season and round, event date, text and sport,
 * where two fields may be null.
 */
package com.elvorix.pririvik.features.profile.domain

data class PublicUserReview(
    val authorId: Int,
    val authorName: String,
    val authorAvatarUrl: String?,
    val clubId: Int,
    val clubName: String,
    val season: Int,
    val round: Int,
    val eventDate: String,
    val text: String,
    val sportId: Int,
    val sportCode: String,
    val sportName: String,
    val customSportName: String?,
)
