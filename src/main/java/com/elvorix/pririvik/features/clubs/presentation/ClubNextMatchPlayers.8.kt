/*
 * Builds the visible name for a next-match player and draws a right-aligned row of up to two
 * fixed-size status slots (public profile, injury) beside that player. Each slot either shows its
 * icon or an equal-sized spacer, so icons keep the same column from row to row.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileIconSlot

/**
 * One size for every slot: profile slot, injury box and both spacers. This keeps the two columns
 * at the same width.
 */
private val ClubNextMatchParticipantActionSize = 34.dp
private val ClubNextMatchProfileIconSize = 16.dp
private val ClubNextMatchInjuryIconSize = 18.dp
@Composable
fun clubNextMatchPlayerDisplayName(
    player: ClubNextMatchPlayer
): String {
    val responsibleUser = player.invitedByDisplayName

    // A player with id 0 and a non-blank inviter name is shown as an anonymous guest of that
    // inviter. For example, invitedByDisplayName "Ana" fills the format's "user" key with "Ana". A
    // null or blank inviter falls back to displayName.
    return if (player.id == 0 && !responsibleUser.isNullOrBlank()) {
        translatedString(
            TranslationKey.ClubsNextMatchAnonymousGuestOfFormat,
            mapOf("user" to responsibleUser)
        )
    } else {
        player.displayName
    }
}

@Composable
fun ClubNextMatchStatusActions(
    player: ClubNextMatchPlayer,
    sportId: Int?,
    modifier: Modifier = Modifier,
    reserveEmptySlots: Boolean = false
) {
    // The profile link appears only for a player who is not a current club member and has a public
    // profile.
    val showPublicProfile = !player.isCurrentClubMember && player.hasPublicProfile
    val showInjury = player.isInjured

    // Nothing to show and no space to keep: render no row at all.
    if (!reserveEmptySlots && !showPublicProfile && !showInjury) {
        return
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showPublicProfile) {
            PublicUserProfileIconSlot(
                userId = player.id,
                sportId = sportId,
                isVisiblePublicUser = true,
                iconSize = ClubNextMatchProfileIconSize,
                modifier = Modifier.size(ClubNextMatchParticipantActionSize)
            )
        } else {
            // The spacer holds the first column even when only the injury icon shows. That keeps
            // the injury icon in the second column.
            Spacer(modifier = Modifier.size(ClubNextMatchParticipantActionSize))
        }

        if (showInjury) {
            ClubNextMatchInjuryIndicator()
        } else {
            Spacer(modifier = Modifier.size(ClubNextMatchParticipantActionSize))
        }
    }
}

@Composable
private fun ClubNextMatchInjuryIndicator() {
    // The Box centres the 18dp icon inside the larger 34dp slot.
    Box(
        modifier = Modifier.size(ClubNextMatchParticipantActionSize),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = injuryStatusIcon,
            contentDescription = translatedString(TranslationKey.AgendaAttendanceInjured),
            modifier = Modifier.size(ClubNextMatchInjuryIconSize),
            tint = Color.Unspecified
        )
    }
}
