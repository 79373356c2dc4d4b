/*
 * Holds the JSON body for a support-request update. The status travels as plain text, and the two
 * optional texts are sent under snake_case keys.
 */
package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SupportUpdateRequestDto(
    val id: Int,
    val status: String,
    @SerialName("internal_note")
    val internalNote: String?,
    @SerialName("public_message")
    val publicMessage: String?,
)
