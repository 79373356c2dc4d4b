/*
 * Request body carrying the new avatar URL under the avatar_url key; it defaults to null.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserAvatarUpdateDto(
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
)
