/*
 * Renders two dropdown selectors for a club's next match: one for a player's position and one for
 * the team side. Each selector keeps only a remembered `expanded` flag and shows a label built
 * from the caller's values. Tapping it opens a `DropdownMenu`; picking an item closes the menu and
 * then passes the choice to `onSelected`, so the caller owns and updates the actual selection. The
 * team selector also fills its background with the team's color and picks a text color that
 * contrasts with it.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.contrastingColor
import com.elvorix.pririvik.core.designsystem.color.toColor
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

/**
 * The button label tries the matched position option first, then the raw `selectedPosition`
 * string, then the translated no-position text. `compact` changes only the label form and text
 * style, not the menu items.
 */
@Composable
private fun ClubPositionSelector(
    selectedPosition: String?,
    selectedPositionOption: ClubNextMatchPosition?,
    positions: List<ClubNextMatchPosition>,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    // Each selector instance has its own open/closed state, and this state resets only on dismiss
    // or on a pick.
    var expanded by remember { mutableStateOf(false) }
    BoxWithConstraints(modifier = modifier) {
        val selected = selectedPositionOption
        OutlinedButton(onClick = { expanded = true }) {
            Text(
                text = selected?.let {
                    if (compact) {
                        // In compact mode the label is built from the key and value alone, without
                        // the position's name.
                        translatedPositionValue(it.translationKey, it.value, it.value)
                    } else {
                        translatedPositionName(it.translationKey, it.name, it.value, it.value)
                    }
                }
                    ?: selectedPosition
                    ?: translatedString(TranslationKey.ClubsRoundsNoPosition),
                style = if (compact) {
                    MaterialTheme.typography.labelSmall
                } else {
                    MaterialTheme.typography.labelLarge
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Menu entries always use the full translated name, whatever `compact` is. The
            // callback receives `position.value`, not the `ClubNextMatchPosition` object.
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
                        expanded = false
                        onSelected(position.value)
                    }
                )
            }
        }
    }
}

@Composable
fun ClubTeamSelector(
    teams: List<ClubRoundTeam>,
    selectedTeam: ClubTeamSide?,
    teamName: String?,
    teamColorHex: String?,
    onSelected: (ClubTeamSide) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true
) {
    var expanded by remember { mutableStateOf(false) }
    // Teams with no `side` are dropped. A team with no name falls back to its side's translated
    // title, so [(Home, "Lions"), (null, "X")] yields only Home to "Lions".
    val options = teams.mapNotNull { team ->
        team.side?.let { side -> side to (team.name ?: translatedString(side.titleKey())) }
    }.ifEmpty {
        // When no team has a side, Home and Away are offered, so the menu is never empty.
        listOf(
            ClubTeamSide.Home to translatedString(ClubTeamSide.Home.titleKey()),
            ClubTeamSide.Away to translatedString(ClubTeamSide.Away.titleKey())
        )
    }
    // The label uses `teamName` first, then the name of the option whose side matches
    // `selectedTeam`. If neither exists, it uses the selected side's title, and with no selection
    // it uses the no-team text, because option sides are never null.
    val currentName = teamName
        ?: options.firstOrNull { option -> option.first == selectedTeam }?.second
        ?: selectedTeam?.let { translatedString(it.titleKey()) }
        ?: translatedString(TranslationKey.ClubsRoundsNoTeam)
    // With a null `selectedTeam` and no explicit hex, this matches the first team whose `side` is
    // null.
    val colorHex = teamColorHex ?: teams.firstOrNull { team -> team.side == selectedTeam }?.colorHex
    // A transparent parsed color is treated like no color at all
    val containerColor = colorHex?.toColor()?.takeIf { color -> color != Color.Transparent } ?: Color.Transparent
    // Without any hex, the text uses the theme's `onSurfaceVariant` instead of a contrast color.
    val contentColor = colorHex?.contrastingColor() ?: MaterialTheme.colorScheme.onSurfaceVariant
    BoxWithConstraints(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(containerColor)
                .clickable(enabled = enabled) { expanded = true },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = FlagPadding, vertical = FlagPadding),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = currentName,
                    style = if (compact) {
                        MaterialTheme.typography.labelSmall
                    } else {
                        MaterialTheme.typography.labelLarge
                    },
                    color = contentColor,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each option pair is destructured, so the side is reported and its display name is
            // shown.
            options.forEach { (side, name) ->
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = {
                        expanded = false
                        onSelected(side)
                    }
                )
            }
        }
    }
}
