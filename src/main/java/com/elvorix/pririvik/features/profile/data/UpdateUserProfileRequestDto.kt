/*
 * Serializable profile-update body in which email and phone are optional and default to null.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUserProfileRequestDto(
    val username: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
)
