/*
 * Bundles the screen's four fine callbacks: viewed, choosing a season by Int, picking a
 * ClubFineStatus, and applying a ClubFinesMutation.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation

data class ClubFinesActions(
    val onViewed: () -> Unit,
    val onSeasonSelected: (Int) -> Unit,
    val onStatusSelected: (ClubFineStatus) -> Unit,
    val onMutation: (ClubFinesMutation) -> Unit,
)
