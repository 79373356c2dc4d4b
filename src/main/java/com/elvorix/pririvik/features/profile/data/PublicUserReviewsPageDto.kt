/*
 * Decodes one page of PublicUserReviewDto items; a missing items key yields an empty list and a
 * missing next_offset yields null.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicUserReviewsPageDto(
    val items: List<PublicUserReviewDto> = emptyList(),
    @SerialName("next_offset") val nextOffset: Int? = null,
)
