/*
 * Describes one titled, colored group of next-match players plus flags choosing which details show
 * and which lineup actions are allowed; the last three flags have defaults, so callers may omit
 * them.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer

internal data class ClubNextMatchPlayerSection(
    val title: String,
    val icon: ImageVector,
    val color: Color,
    val players: List<ClubNextMatchPlayer>,
    val showPosition: Boolean,
    val showTeam: Boolean,
    val canManageLineup: Boolean,
    val canEditOwnPosition: Boolean,
    val confirmationDateOnly: Boolean = false,
    val isPrimary: Boolean = false,
    val allowRemoval: Boolean = true,
)
