package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition

/**
 * Button showing the current position, with a dropdown of all positions. It reports the chosen
 * value through onSelected.
 */
@Composable
fun ClubPositionSelector(
    positions: List<ClubNextMatchPosition>,
    selectedPosition: String?,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true
) {
    var expanded by remember { mutableStateOf(false) }
    // Matches on value, not name. When selectedPosition is null or not in positions, selected is
    // null and the button shows the raw string instead, or nothing for null.
    val selected = positions.firstOrNull { it.value == selectedPosition }

    // The Box wraps both the button and the menu so the dropdown opens anchored to the button.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        OutlinedButton(
            onClick = { expanded = true },
            modifier = if (compact) {
                Modifier
                    .fillMaxWidth()
                    .height(ClubNextMatchCompactSelectorHeight)
            } else {
                Modifier
                    .fillMaxWidth()
                    .height(32.dp)
            },
            enabled = enabled,
            contentPadding = PaddingValues(horizontal = if (compact) 4.dp else 6.dp, vertical = 0.dp)
        ) {
            Text(
                text = if (selected != null) {
                    translatedPositionName(selected.translationKey, selected.name, selected.value, selected.value)
                } else {
                    selectedPosition.orEmpty()
                },
                maxLines = 1
            )
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Picking the already selected entry still calls onSelected. The menu closes only
            // after the callback returns.
            positions.forEach { position ->
                DropdownMenuItem(
                    text = {
                        Text(
                            translatedPositionName(
                                position.translationKey,
                                position.name,
                                position.value,
                                position.value
                            )
                        )
                    },
                    onClick = {
                        onSelected(position.value)
                        expanded = false
                    }
                )
            }
        }
    }
}
