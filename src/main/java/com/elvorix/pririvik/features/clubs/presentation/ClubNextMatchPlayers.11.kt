/*
 * Provides layout sizes for a club's next-match screen, a team selector button with a dropdown of
 * team sides, and a conversion from club attendance status to agenda attendance status. Tapping
 * the button opens the menu by setting the caller-owned expanded state. Choosing an item closes
 * the menu and passes its side to onSelected. In compact mode the label is drawn once, and if it
 * overflows, a remembered flag hides it.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchAttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

val ClubNextMatchFourColumnsMinWidth = 840.dp

val ClubNextMatchThreeColumnsMinWidth = 600.dp

val ClubNextMatchTwoColumnsMinWidth = 360.dp

val ClubNextMatchExternalUserSearchWidth = 280.dp

val ClubNextMatchCompactActionHeight = 44.dp

val ClubNextMatchCompactActionPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)

/**
 * Private because only the compact selector below uses this height.
 */
private val ClubNextMatchCompactSelectorHeight = 56.dp

@Composable
private fun androidx.compose.foundation.layout.BoxWithConstraintsScope.ClubTeamSelectorBoxContent(
    label: String,
    compact: Boolean,
    containerColor: Color,
    contentColor: Color,
    enabled: Boolean,
    expanded: MutableState<Boolean>,
    teamOptions: List<Pair<ClubTeamSide, String>>,
    onSelected: (ClubTeamSide) -> Unit
) {
    // Reset whenever the label, layout mode or available width changes.
    val compactLabelFits = remember(label, compact, maxWidth) {
        // Starts as true so the compact label is composed and measured at least once. Only the
        // onTextLayout callback sets it to false.
        mutableStateOf(true)
    }
    OutlinedButton(
        onClick = { expanded.value = true },
        modifier = if (compact) {
            Modifier
                .fillMaxWidth()
                .height(ClubNextMatchCompactSelectorHeight)
                .semantics { contentDescription = label }
        } else {
            Modifier.fillMaxWidth()
        },
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(containerColor = containerColor, contentColor = contentColor),
        contentPadding = PaddingValues(
            horizontal = if (compact) 4.dp else 8.dp,
            vertical = 0.dp
        )
    ) {
        // Once the flag is false, the Text leaves composition and sends no more layout callbacks.
        // The label stays hidden until the label, the compact flag or maxWidth changes the
        // remember key.
        if (!compact || compactLabelFits.clubTeamSelectorLabelFits()) {
            Text(
                text = label,
                maxLines = 1,
                overflow = TextOverflow.Clip,
                style = if (compact) {
                    MaterialTheme.typography.labelSmall
                } else {
                    MaterialTheme.typography.labelLarge
                },
                onTextLayout = { layoutResult ->
                    if (compact && layoutResult.hasVisualOverflow) {
                        compactLabelFits.setClubTeamSelectorLabelFits(false)
                    }
                }
            )
        }
    }
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false }
    ) {
        teamOptions.forEach { (side, teamLabel) ->
            DropdownMenuItem(
                text = { Text(teamLabel) },
                onClick = {
                    expanded.value = false
                    onSelected(side)
                }
            )
        }
    }
}

/**
 * A plain read of the flag's value.
 */
private fun MutableState<Boolean>.clubTeamSelectorLabelFits(): Boolean {
    return value
}

/**
 * A plain write of the flag's value. Writing it changes state and triggers recomposition.
 */
private fun MutableState<Boolean>.setClubTeamSelectorLabelFits(value: Boolean) {
    this.value = value
}

/**
 * A null receiver maps to Pending, the same as an explicit Pending; for example, a status that has
 * not been loaded yet (null) shows as Pending.
 */
fun ClubNextMatchAttendanceStatus?.toAgendaAttendanceStatus(): AttendanceStatus {
    return when (this) {
        ClubNextMatchAttendanceStatus.Attending -> AttendanceStatus.Attending
        ClubNextMatchAttendanceStatus.NotAttending -> AttendanceStatus.NotAttending
        ClubNextMatchAttendanceStatus.Injured -> AttendanceStatus.Injured
        ClubNextMatchAttendanceStatus.Pending,
        null -> AttendanceStatus.Pending
    }
}
