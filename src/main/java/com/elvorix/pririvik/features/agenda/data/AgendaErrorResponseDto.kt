/*
 * Serializable holder for one required string field named error, visible only inside this module.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.Serializable

@Serializable
internal data class AgendaErrorResponseDto(
    val error: String,
)
