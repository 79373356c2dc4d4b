package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRankingEntry

/**
 * valueLabel is nullable, so a section may have no value label.
 */
private data class ClubStatisticsSectionModel(
    val title: String,
    val valueLabel: String?,
    val entries: List<ClubStatisticRankingEntry>,
    val icon: ImageVector
)
