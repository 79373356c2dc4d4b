/*
 * Kotlinx-serializable data holder carrying two integer counts: problems and suggestions.
 */
package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.Serializable

@Serializable
data class PendingSupportSummaryDto(
    val problems: Int,
    val suggestions: Int,
)
