package com.elvorix.pririvik.features.clubs.presentation

/**
 * Horizontal scroll direction for statistics seasons, visible only in this file.
 */
private enum class StatisticsSeasonScrollDirection {
    Left,
    Right,
}
