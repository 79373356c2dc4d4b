/*
 * Display data for one participant section: heading, icon, color and the participants listed under
 * it.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipant

/**
 * Callers may omit teamColor (null) and showResults (false).
 */
internal data class ParticipantSectionUiModel(
    val title: String,
    val icon: ImageVector,
    val color: Color,
    val players: List<StandaloneSportEventParticipant>,
    val teamColor: Color? = null,
    val showResults: Boolean = false
)
