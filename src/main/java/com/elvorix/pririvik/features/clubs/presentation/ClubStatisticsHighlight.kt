package com.elvorix.pririvik.features.clubs.presentation

/**
 * Value and suffix are kept separate, so the number stays an Int.
 */
private data class ClubStatisticsHighlight(
    val label: String,
    val playerName: String,
    val value: Int,
    val suffix: String
)
