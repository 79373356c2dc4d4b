/*
 * Describes a permission action by code and name; a missing id decodes to null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubPermissionActionDto(
    val id: Int? = null,
    val code: String,
    val name: String
)
