package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileIconSlot
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import com.elvorix.pririvik.features.sports.presentation.SportEventUserRelationshipHeader
import com.elvorix.pririvik.features.sports.presentation.contentColor

// Participant search section: the search field, a loading indicator and the users
// grouped by relationship. Members used here but declared elsewhere in this file:
// @Composable fun ParticipantSearchTrailingIcon(query: String, onQueryChanged: (String) -> Unit, isSaving: Boolean)
// fun addParticipant(user: ClubNextMatchUserOption, club: Club, onClubPlayerAdded: (String, String, Boolean?) -> Unit, onExternalUserAdded: (String, String, Boolean) -> Unit, sportEvent: ClubRoundSportEvent)
@Composable
private fun ClubRoundParticipantSearchContent(
    isSaving: Boolean,
    isSearching: Boolean,
    club: Club,
    query: String,
    sportEvent: ClubRoundSportEvent,
    onQueryChanged: (String) -> Unit,
    onClubPlayerAdded: (String, String, Boolean?) -> Unit,
    onExternalUserAdded: (String, String, Boolean) -> Unit,
    visibleUsers: List<ClubNextMatchUserOption>,
) {
    Column(
        modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // The field is locked while saving. Its trailing icon also receives isSaving so it follows
        // the same state.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Buscar jugadores, usuarios o invitados") },
            singleLine = true,
            enabled = !isSaving,
            trailingIcon = {
                ParticipantSearchTrailingIcon(query, onQueryChanged, isSaving)
            },
        )
        // The spinner sits above the current results rather than replacing them, so earlier
        // matches stay visible and clickable during a new search.
        if (isSearching) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        }
        visibleUsers.forEachIndexed { index, user ->
            if (index == 0 || visibleUsers[index - 1].relationship != user.relationship) {
                SportEventUserRelationshipHeader(user.relationship)
            }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.72f),
                contentColor = MaterialTheme.colorScheme.onSurface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null or blank avatar URL skips the avatar entirely, so the name starts at
                    // the row's edge.
                    if (!user.avatarUrl.isNullOrBlank()) {
                        UserAvatar(
                            username = user.displayName,
                            imageUrl = user.avatarUrl,
                            size = 28.dp,
                        )
                    }
                    // The weight makes the name take the leftover width, pushing the profile and
                    // add icons to the end. Long names are cut to one ellipsized line.
                    Text(
                        text = user.displayName,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium,
                        color = contentColor(user.relationship),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The profile link shows only for users who are not current members and have a
                    // public profile.
                    PublicUserProfileIconSlot(
                        visible = user.relationship != SportEventUserRelationship.CurrentMember && user.hasPublicProfile,
                        userId = user.id,
                        clubSportId = club.sportInfo.id,
                        modifier = Modifier.size(32.dp),
                    )
                    // Disabled while saving, matching the search field, so a second add cannot
                    // start until the pending save finishes.
                    IconButton(
                        onClick = {
                            addParticipant(user, club, onClubPlayerAdded, onExternalUserAdded, sportEvent)
                        },
                        modifier = Modifier.size(32.dp),
                        enabled = !isSaving,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.PersonAdd,
                            contentDescription = "Invitar",
                        )
                    }
                }
            }
        }
    }
}
