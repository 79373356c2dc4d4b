/*
 * Pairs a team side with its label and an optional hex colour.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

internal data class ClubRoundTeamOption(
    val side: ClubTeamSide,
    val label: String,
    val colorHex: String?,
)
