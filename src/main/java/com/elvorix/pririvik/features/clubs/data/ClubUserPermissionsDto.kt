/*
 * Serializable list of permitted action strings; an absent actions key decodes as empty.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubUserPermissionsDto(
    val actions: List<String> = emptyList()
)
