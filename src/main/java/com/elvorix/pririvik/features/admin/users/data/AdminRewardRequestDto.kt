/*
 * Request body for an admin reward; userId is serialized under the JSON key user_id.
 */
package com.elvorix.pririvik.features.admin.users.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminRewardRequestDto(
    @SerialName("user_id") val userId: Int,
    val amount: String,
    val timestamp: String,
)
