/*
 * Profile snapshot in which email, phone, avatar URL and active club may be absent.
 */
package com.elvorix.pririvik.features.profile.domain

data class UserProfile(
    val id: Int,
    val username: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val avatarUrl: String?,
    val activeClub: ActiveClub?,
)
