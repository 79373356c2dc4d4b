/*
 * Serializable latitude and longitude pair; both fields are required and no range is checked.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.Serializable

@Serializable
data class AgendaLocationPointDto(
    val latitude: Double,
    val longitude: Double,
)
