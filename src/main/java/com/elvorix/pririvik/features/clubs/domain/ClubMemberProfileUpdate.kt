/*
 * Carries edited profile fields for one user; name, email and position are non-null here.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubMemberProfileUpdate(
    val userId: Int,
    val name: String,
    val email: String,
    val phone: String?,
    val shirtNumber: Int?,
    val position: String,
    val alternativePosition: String?,
)
