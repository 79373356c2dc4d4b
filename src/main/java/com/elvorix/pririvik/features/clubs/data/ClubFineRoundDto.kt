/*
 * Holds one round's date decoded from JSON; a missing time decodes to null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubFineRoundDto(
    val round: Int,
    val date: String,
    val time: String? = null
)
