/*
 * Serializable wrapper that holds a single required error string.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.Serializable

@Serializable
internal data class UserProfileErrorDto(
    val error: String,
)
