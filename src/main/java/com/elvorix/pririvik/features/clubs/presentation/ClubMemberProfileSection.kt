package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubMember
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus

/**
 * Edit a member's profile. The member comes from the ViewModel's edit target (openMemberProfile)
 * or from the chips; a pending attendance confirmation turns the save into "save and confirm".
 */
@Composable
internal fun ClubMemberProfileEditor(club: Club, state: ClubsUiState, viewModel: ClubsViewModel) {
    var chosenUserId by remember(club.id) { mutableStateOf<Int?>(null) }
    // A saved profile closes the form, unless an attendance confirmation is still outstanding.
    var seenSavedSignal by remember { mutableStateOf(state.memberProfileSavedSignal) }
    LaunchedEffect(state.memberProfileSavedSignal) {
        if (state.memberProfileSavedSignal != seenSavedSignal && state.pendingAttendanceConfirmation == null) {
            viewModel.onMemberProfileEditTargetConsumed()
            chosenUserId = null
        }
        seenSavedSignal = state.memberProfileSavedSignal
    }
    val targetUserId = state.memberProfileEditTargetUserId ?: chosenUserId
    val members = club.members.filter { !it.isPendingValidation && it.leftAt == null }
    if (ClubMenuOption.Profiles.isVisibleFor(club)) {
        Text(translatedString(TranslationKey.ClubsMembersEditUser))
        members.forEach { member ->
            FilterChip(
                selected = member.id == targetUserId,
                onClick = { viewModel.onMemberProfileEditTargetConsumed(); chosenUserId = member.id },
                label = { Text(member.name) },
            )
        }
    }
    val member = members.firstOrNull { it.id == targetUserId } ?: return
    MemberProfileForm(club, member, state, viewModel, onCancel = { viewModel.onMemberProfileEditTargetConsumed(); chosenUserId = null })
}

@Composable
private fun MemberProfileForm(club: Club, member: ClubMember, state: ClubsUiState, viewModel: ClubsViewModel, onCancel: () -> Unit) {
    var name by remember(member) { mutableStateOf(member.name) }
    var email by remember(member) { mutableStateOf(member.email.orEmpty()) }
    var phone by remember(member) { mutableStateOf(member.phone.orEmpty()) }
    var shirtNumber by remember(member) { mutableStateOf(member.shirtNumber?.toString().orEmpty()) }
    var position by remember(member) { mutableStateOf(member.position) }
    var alternativePosition by remember(member) { mutableStateOf(member.alternativePosition) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (state.pendingAttendanceConfirmation != null) Text(translatedString(TranslationKey.ClubsMembersAttendancePositionRequired))
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text(translatedString(TranslationKey.ClubsMembersEditName)) }, singleLine = true)
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text(translatedString(TranslationKey.ClubsMembersEditEmail)) }, singleLine = true)
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), label = { Text(translatedString(TranslationKey.ClubsMembersEditPhone)) }, singleLine = true)
        OutlinedTextField(
            shirtNumber,
            { value -> shirtNumber = value.filter(Char::isDigit).take(3) },
            Modifier.fillMaxWidth(),
            label = { Text(translatedString(TranslationKey.ClubsMembersEditShirtNumber)) },
            singleLine = true,
        )
        Text(translatedString(TranslationKey.ClubsMembersEditPosition))
        club.availablePositions.forEach { option ->
            FilterChip(
                selected = position == option.value,
                onClick = {
                    position = option.value
                    if (alternativePosition == option.value) alternativePosition = null
                },
                label = { Text(option.name) },
            )
        }
        Text(translatedString(TranslationKey.ClubsMembersEditAlternativePosition))
        FilterChip(
            selected = alternativePosition == null,
            onClick = { alternativePosition = null },
            label = { Text(translatedString(TranslationKey.ClubsMembersEditNoAlternativePosition)) },
        )
        club.availablePositions.filter { it.value != position }.forEach { option ->
            FilterChip(selected = alternativePosition == option.value, onClick = { alternativePosition = option.value }, label = { Text(option.name) })
        }
        state.memberProfileError?.let { error ->
            Text(translatedString(error.memberProfileErrorKey()), color = MaterialTheme.colorScheme.error)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                enabled = state.savingMemberProfileUserId == null && position != null,
                onClick = {
                    viewModel.onMemberProfileSaved(
                        ClubMemberProfileUpdate(
                            userId = member.id,
                            name = name.trim(),
                            email = email.trim(),
                            phone = phone.trim().takeIf { it.isNotEmpty() },
                            shirtNumber = shirtNumber.toIntOrNull(),
                            position = position.orEmpty(),
                            alternativePosition = alternativePosition,
                        ),
                    )
                },
            ) {
                Text(
                    translatedString(
                        if (state.pendingAttendanceConfirmation != null) TranslationKey.ClubsMembersSaveAndConfirmAttendance else TranslationKey.ClubsMembersEditSave,
                    ),
                )
            }
            TextButton(onClick = onCancel) { Text(translatedString(TranslationKey.ClubsMembersEditCancel)) }
        }
    }
}

private fun ClubsError.memberProfileErrorKey(): TranslationKey =
    when (this) {
        ClubsError.DuplicateMemberEmail -> TranslationKey.ClubsMembersEditDuplicateEmail
        ClubsError.PermissionsForbidden -> TranslationKey.ClubsMembersEditForbidden
        ClubsError.NoActiveSession -> TranslationKey.ClubsMembersEditNoActiveSession
        ClubsError.AttendanceConfirmationFailed -> TranslationKey.ClubsMembersAttendanceConfirmationFailed
        else -> TranslationKey.ClubsMembersEditSaveFailed
    }

/** Leave the club: an active member removes itself, behind a confirmation. */
@Composable
internal fun ClubLeaveAction(club: Club, state: ClubsUiState, viewModel: ClubsViewModel) {
    val me = club.members.firstOrNull { it.id == state.currentUserId }
    if (club.membershipStatus != ClubMembershipStatus.Active || me == null) return
    var confirming by remember(club.id) { mutableStateOf(false) }
    TextButton(enabled = state.savingMemberStatusUserId == null, onClick = { confirming = true }) {
        Text(translatedString(TranslationKey.ClubsMembersRemoveUser))
    }
    if (confirming) {
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = { Text(translatedString(TranslationKey.ClubsMembersRemoveUserConfirmTitle)) },
            text = { Text(translatedString(TranslationKey.ClubsMembersRemoveUserConfirmMessage, mapOf("name" to me.name))) },
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    viewModel.onMemberRemoved(me.id, currentClubDate(club.timeZoneId))
                }) { Text(translatedString(TranslationKey.ClubsMembersRemoveUserConfirmAction)) }
            },
            dismissButton = {
                TextButton(onClick = { confirming = false }) { Text(translatedString(TranslationKey.ClubsMembersEditCancel)) }
            },
        )
    }
}
