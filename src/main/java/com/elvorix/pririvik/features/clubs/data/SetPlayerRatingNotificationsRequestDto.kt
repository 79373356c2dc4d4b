/*
 * Serializable request body holding one flag for player rating notifications.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class SetPlayerRatingNotificationsRequestDto(
    val enabled: Boolean,
)
