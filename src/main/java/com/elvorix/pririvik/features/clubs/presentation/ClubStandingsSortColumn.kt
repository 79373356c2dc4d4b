/*
 * Nine standings columns that can be chosen as the sort key.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubStandingsSortColumn {
    Points,
    Played,
    Won,
    Drawn,
    Lost,
    GoalsFor,
    GoalsAgainst,
    PointAverage,
    WinPercentage
}
