/*
 * Decodes three optional asset strings from JSON, renaming the playing_surface and object keys;
 * any key left out decodes as null.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SportAssetUrlsDto(
    @SerialName("playing_surface") val playingSurface: String? = null,
    @SerialName("object") val objectImage: String? = null,
    val icon: String? = null
)
