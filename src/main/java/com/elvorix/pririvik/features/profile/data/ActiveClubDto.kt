/*
 * Serializable club with a required id and a name that may be absent.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.Serializable

@Serializable
internal data class ActiveClubDto(
    val id: Int,
    val name: String? = null,
)
