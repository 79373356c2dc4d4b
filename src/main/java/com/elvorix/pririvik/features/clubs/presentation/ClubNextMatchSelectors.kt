/*
 * Compose pieces for choosing people for a club's next match: a compact search field with a clear
 * button, a list of search results grouped by relationship, and a button that opens a dropdown of
 * club players. None of them owns the query, the results or the options; the caller passes them in
 * and gets back only text changes or a chosen user id through its callbacks. ExternalUserSearchBox
 * keeps only focus state, sends every edit and the clear action out through onQueryChanged, and
 * draws ExternalUserSearchResults below the field unless showResults is false. In each result row
 * the add button picks a callback by relationship, and the invite button appears only for users
 * who are not current members.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.component.SearchClearIconButton
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileIconSlot
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import com.elvorix.pririvik.features.sports.presentation.SportEventUserRelationshipHeader
import com.elvorix.pririvik.features.sports.presentation.contentColor

/**
 * Passing any modifier replaces the default width of ClubNextMatchExternalUserSearchWidth, so a
 * caller that sets its own modifier must also give the width if it still wants it.
 */
@Composable
internal fun ExternalUserSearchBox(
    query: String,
    results: List<ClubNextMatchUserOption>,
    enabled: Boolean,
    sportId: Int? = null,
    canAddUsers: Boolean = true,
    canInviteUsers: Boolean = true,
    onQueryChanged: (String) -> Unit,
    onClubPlayerAdded: (Int) -> Unit,
    onExternalUserAdded: (Int) -> Unit,
    onExternalUserInvited: (Int) -> Unit,
    modifier: Modifier = Modifier.width(ClubNextMatchExternalUserSearchWidth),
    showResults: Boolean = true,
) {
    // Focus is held here, not by the caller, and is set only from the field's onFocusChanged
    // callback; it controls the border colour and width below.
    var isFocused by remember { mutableStateOf(false) }
    // The branches are checked in order, so a disabled field shows outlineVariant even while
    // isFocused is true, and primary is used only when the field is both enabled and focused.
    val borderColor = when {
        !enabled -> MaterialTheme.colorScheme.outlineVariant
        isFocused -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.outline
    }
    // The width depends only on focus, so the border goes from 1dp to 2dp on focus whether or not
    // the field is enabled.
    val borderWidth = if (isFocused) 2.dp else 1.dp

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // The Surface draws the border and fixes the height at ClubNextMatchCompactActionHeight;
        // the text field inside has no frame of its own.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(ClubNextMatchCompactActionHeight),
            shape = MaterialTheme.shapes.extraSmall,
            color = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
            border = BorderStroke(width = borderWidth, color = borderColor),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 12.dp, vertical = 2.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // BasicTextField has no decoration of its own, so the decorationBox below lays out
                // the placeholder, the editable text and the clear button inside the Surface's
                // fixed height.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChanged,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                        },
                    enabled = enabled,
                    textStyle = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    decorationBox = { innerTextField ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // isBlank is true for an empty query and also for one made only of
                                // spaces, so typing spaces leaves the placeholder showing
                                // underneath them. The placeholder reuses the invite-to-event
                                // label.
                                if (query.isBlank()) {
                                    Text(
                                        text = translatedString(TranslationKey.ClubsNextMatchInviteToEvent),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.labelSmall,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                                // Both children sit in one Box, so the editable text is drawn on
                                // top of the placeholder rather than beside it.
                                innerTextField()
                            }
                            // Clearing sends an empty string through onQueryChanged, the same path
                            // as typing; the field empties only once the caller feeds that value
                            // back in as query.
                            SearchClearIconButton(
                                query = query,
                                onClear = { onQueryChanged("") },
                                modifier = Modifier.size(32.dp),
                                enabled = enabled,
                            )
                        }
                    },
                )
            }
        }
        // With showResults set to false only the field is drawn, and the caller can place
        // ExternalUserSearchResults elsewhere with the same callbacks.
        if (showResults) {
            ExternalUserSearchResults(
                results = results,
                enabled = enabled,
                sportId = sportId,
                canAddUsers = canAddUsers,
                canInviteUsers = canInviteUsers,
                onClubPlayerAdded = onClubPlayerAdded,
                onExternalUserAdded = onExternalUserAdded,
                onExternalUserInvited = onExternalUserInvited,
            )
        }
    }
}

/**
 * An empty list draws an empty Column. Callbacks receive only the user's id, and enabled turns off
 * every add and invite button at once.
 */
@Composable
internal fun ExternalUserSearchResults(
    results: List<ClubNextMatchUserOption>,
    enabled: Boolean,
    sportId: Int? = null,
    canAddUsers: Boolean = true,
    canInviteUsers: Boolean = true,
    onClubPlayerAdded: (Int) -> Unit,
    onExternalUserAdded: (Int) -> Unit,
    onExternalUserInvited: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // A header is drawn before the first row and wherever a row's relationship differs from
        // the row before it, so the caller must keep each relationship's users together. For
        // relationships [A, A, B, A], headers appear before indices 0, 2 and 3, and A is shown
        // twice.
        results.forEachIndexed { index, user ->
            if (index == 0 || results[index - 1].relationship != user.relationship) {
                SportEventUserRelationshipHeader(relationship = user.relationship)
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
                    // A null or blank avatar URL gets a 28dp spacer of the same size as the
                    // avatar, so names stay lined up whether or not a user has a picture.
                    if (user.avatarUrl.isNullOrBlank()) {
                        Spacer(modifier = Modifier.size(28.dp))
                    } else {
                        UserAvatar(
                            displayName = user.displayName,
                            avatarUrl = user.avatarUrl,
                            size = 28.dp,
                        )
                    }
                    // The name takes all width left over by the fixed-size items, is cut to one
                    // line with an ellipsis, and is coloured by the user's relationship.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = user.displayName,
                        color = user.relationship.contentColor(),
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        softWrap = false,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The profile icon is shown only for users who are not current members and who
                    // have a public profile; sportId is passed through unchanged and may be null.
                    PublicUserProfileIconSlot(
                        userId = user.id,
                        sportId = sportId,
                        visible = user.relationship != SportEventUserRelationship.CurrentMember &&
                            user.hasPublicProfile,
                        modifier = Modifier.size(32.dp),
                    )
                    // The add button sends current members to onClubPlayerAdded and every other
                    // relationship to onExternalUserAdded, always with user.id. Both cases use the
                    // add-club-player label as the content description.
                    if (canAddUsers) {
                        IconButton(
                            onClick = {
                                if (user.relationship == SportEventUserRelationship.CurrentMember) {
                                    onClubPlayerAdded(user.id)
                                } else {
                                    onExternalUserAdded(user.id)
                                }
                            },
                            modifier = Modifier.size(32.dp),
                            enabled = enabled,
                        ) {
                            Icon(
                                imageVector = Icons.Filled.PersonAdd,
                                contentDescription = translatedString(TranslationKey.ClubsNextMatchAddClubPlayer),
                                modifier = Modifier.size(16.dp),
                            )
                        }
                    }
                    // Current members never get an invite button. With canAddUsers and
                    // canInviteUsers both false, a row shows only the avatar, name and profile
                    // slot.
                    if (canInviteUsers && user.relationship != SportEventUserRelationship.CurrentMember) {
                        IconButton(
                            onClick = { onExternalUserInvited(user.id) },
                            modifier = Modifier.size(32.dp),
                            enabled = enabled,
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Mail,
                                contentDescription = translatedString(TranslationKey.ClubsNextMatchInviteToEvent),
                                modifier = Modifier.size(16.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The open or closed state of the menu is kept here; the caller supplies the options and learns
 * only the id that was picked through onSelected.
 */
@Composable
internal fun ClubPlayerSelector(
    options: List<ClubNextMatchUserOption>,
    enabled: Boolean,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The button is disabled when enabled is false or when options is empty, so an empty menu
        // can never be opened.
        Button(
            modifier = Modifier.height(ClubNextMatchCompactActionHeight),
            enabled = enabled && options.isNotEmpty(),
            contentPadding = ClubNextMatchCompactActionPadding,
            onClick = { expanded = true },
        ) {
            Text(
                text = translatedString(TranslationKey.ClubsNextMatchAddClubPlayer),
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Tapping outside the menu closes it through onDismissRequest without calling onSelected.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Picking an item closes the menu first and then passes option.id to onSelected.
            // Unlike the result rows, an option without an avatar gets an empty leading slot
            // rather than a spacer.
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(option.displayName)
                    },
                    leadingIcon = {
                        if (!option.avatarUrl.isNullOrBlank()) {
                            UserAvatar(
                                displayName = option.displayName,
                                avatarUrl = option.avatarUrl,
                                size = 28.dp,
                            )
                        }
                    },
                    onClick = {
                        expanded = false
                        onSelected(option.id)
                    },
                )
            }
        }
    }
}
