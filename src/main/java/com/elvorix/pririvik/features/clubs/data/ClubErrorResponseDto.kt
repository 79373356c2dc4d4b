package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

/**
 * Error body of the clubs calls; a body without an "error" key decodes to null.
 */
@Serializable
data class ClubErrorResponseDto(
    val error: String? = null
)
