/*
 * Turns per-player UI events into callbacks keyed by player id and guest ordinal, and draws a
 * compact one-line label. The helpers for the first, second and third layouts take a
 * ClubNextMatchPlayer and pass its id and guestOrdinal to the given callback. The position and
 * team helpers also pass the new position or ClubTeamSide. readCurrentLanguage only unwraps a
 * State holding the AppLanguage.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

/**
 * Reading value during composition subscribes the caller, so it recomposes when the language State
 * changes.
 */
private fun readCurrentLanguage(
  currentLanguage: State<AppLanguage>,
): AppLanguage = currentLanguage.value

/**
 * Every helper below sends the same pair, player.id then player.guestOrdinal, so callbacks
 * identify a player by both values, never by the object.
 */
private fun firstLayoutPositionChanged(
  onPlayerPositionChanged: (String, Int, String) -> Unit,
  player: ClubNextMatchPlayer,
  position: String,
): Unit = onPlayerPositionChanged(player.id, player.guestOrdinal, position)

private fun firstLayoutPlayerRemoved(
  onPlayerRemoved: (String, Int) -> Unit,
  player: ClubNextMatchPlayer,
): Unit = onPlayerRemoved(player.id, player.guestOrdinal)

private fun secondLayoutPlayerRemoved(
  onPlayerRemoved: (String, Int) -> Unit,
  player: ClubNextMatchPlayer,
): Unit = onPlayerRemoved(player.id, player.guestOrdinal)

private fun secondLayoutPositionChanged(
  onPlayerPositionChanged: (String, Int, String) -> Unit,
  player: ClubNextMatchPlayer,
  position: String,
): Unit = onPlayerPositionChanged(player.id, player.guestOrdinal, position)

private fun secondLayoutTeamChanged(
  onPlayerTeamChanged: (String, Int, ClubTeamSide) -> Unit,
  player: ClubNextMatchPlayer,
  teamSide: ClubTeamSide,
): Unit = onPlayerTeamChanged(player.id, player.guestOrdinal, teamSide)

private fun thirdLayoutPositionChanged(
  onPlayerPositionChanged: (String, Int, String) -> Unit,
  player: ClubNextMatchPlayer,
  position: String,
): Unit = onPlayerPositionChanged(player.id, player.guestOrdinal, position)

private fun thirdLayoutTeamChanged(
  onPlayerTeamChanged: (String, Int, ClubTeamSide) -> Unit,
  player: ClubNextMatchPlayer,
  teamSide: ClubTeamSide,
): Unit = onPlayerTeamChanged(player.id, player.guestOrdinal, teamSide)

private fun thirdLayoutPlayerRemoved(
  onPlayerRemoved: (String, Int) -> Unit,
  player: ClubNextMatchPlayer,
): Unit = onPlayerRemoved(player.id, player.guestOrdinal)

/**
 * Uses labelSmall in onSurfaceVariant, a smaller, muted style for secondary values.
 */
@Composable
private fun ClubNextMatchCompactValue(
  text: String,
  modifier: Modifier = Modifier,
  textAlign: TextAlign = TextAlign.Start,
) {
  // With softWrap off and maxLines 1, long text never wraps; it is cut at the modifier's width and
  // ends in an ellipsis.
  Text(
    text = text,
    modifier = modifier,
    style = MaterialTheme.typography.labelSmall,
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
    softWrap = false,
    textAlign = textAlign,
  )
}
