/*
 * Decodes an optional error message; a missing error key yields null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubNextMatchErrorDto(
    val error: String? = null
)
