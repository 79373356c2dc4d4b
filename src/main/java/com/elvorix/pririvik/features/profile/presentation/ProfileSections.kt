/*
 * Builds the profile screen's three cards (hero, personal data and password) from ProfileUiState
 * and UserProfile. Every edit and action goes out through callbacks, and the cards keep no state.
 * Each card wraps its content in ProfileSectionCard and takes input through ProfileTextField. Each
 * error enum becomes a TranslationKey through a private messageKey mapping, which ProfileErrorText
 * then shows in the error color.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.profile.domain.UserProfile

/**
 * ProfileHero shows the avatar, the name, the username and the active club, with the change-photo
 * action and its outcome. A long press on the avatar opens the user's own public profile.
 */
@Composable
fun ProfileHero(
    profile: UserProfile,
    isChangingAvatar: Boolean,
    avatarChangeError: ProfileAvatarChangeError?,
    avatarChanged: Boolean,
    onChangeAvatarSelected: () -> Unit,
    onAvatarLongClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Blank or whitespace-only names fall back to the username, and this value feeds both the
    // avatar and the heading.
    val displayName = profile.name.ifBlank { profile.username }
    ProfileSectionCard(modifier = modifier) {
        // clip comes before combinedClickable, so the press indication is drawn inside the circle;
        // a tap runs the same onChangeAvatarSelected as the button below.
        UserAvatar(
            displayName = displayName,
            avatarUrl = profile.avatarUrl,
            modifier = Modifier
                .clip(CircleShape)
                .combinedClickable(onClick = onChangeAvatarSelected, onLongClick = onAvatarLongClick),
            size = 96.dp
        )
        Text(displayName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("@${profile.username}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A club named "Rovers" reads as the active-club label, a colon and "Rovers". A club with
        // a null name shows the club-id label followed by its id, such as 12. With no active club,
        // the no-club text is shown instead.
        Text(
            text = profile.activeClub?.let { club ->
                "${translatedString(TranslationKey.ProfileActiveClub)}: ${club.name ?: "${translatedString(TranslationKey.ProfileClubId)} ${club.id}"}"
            } ?: translatedString(TranslationKey.ProfileNoActiveClub),
            style = MaterialTheme.typography.bodyMedium
        )
        // The button is disabled while the change runs, and the spinner replaces the label rather
        // than sitting beside it.
        OutlinedButton(onClick = onChangeAvatarSelected, enabled = !isChangingAvatar) {
            if (isChangingAvatar) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text(translatedString(TranslationKey.ProfileChangeAvatar))
            }
        }
        // Error and success come from separate parameters, so each shows whenever its own input
        // says so.
        avatarChangeError?.let { ProfileErrorText(it.messageKey()) }
        if (avatarChanged) ProfileSuccessText(TranslationKey.ProfileAvatarUpdated)
    }
}

/**
 * ProfileDetails edits the username, name, email and phone. The fields show the form values held in
 * the state, which start from the loaded profile.
 */
@Composable
fun ProfileDetails(
    state: ProfileUiState,
    profile: UserProfile,
    onProfileUsernameChanged: (String) -> Unit,
    onProfileNameChanged: (String) -> Unit,
    onProfileEmailChanged: (String) -> Unit,
    onProfilePhoneChanged: (String) -> Unit,
    onSaveProfileSelected: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Start alignment left-aligns the form, unlike the hero card, which keeps the centered
    // default.
    ProfileSectionCard(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(
            translatedString(TranslationKey.ProfilePersonalData),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The fields are bound to the form strings in state, not to profile, so typing changes
        // nothing on screen until the owner stores the value.
        ProfileTextField(state.profileUsername, onProfileUsernameChanged, TranslationKey.ProfileUsername)
        ProfileTextField(state.profileName, onProfileNameChanged, TranslationKey.ProfileName)
        // The placeholder shows the loaded email or the not-available text, and it can appear only
        // while the typed value is empty.
        ProfileTextField(
            state.profileEmail,
            onProfileEmailChanged,
            TranslationKey.ProfileEmail,
            keyboardType = KeyboardType.Email,
            placeholder = profile.email ?: translatedString(TranslationKey.ProfileNotAvailable)
        )
        ProfileTextField(
            state.profilePhone,
            onProfilePhoneChanged,
            TranslationKey.ProfilePhone,
            keyboardType = KeyboardType.Phone,
            placeholder = profile.phone ?: translatedString(TranslationKey.ProfileNotAvailable)
        )
        state.profileUpdateError?.let { ProfileErrorText(it.messageKey()) }
        if (state.profileUpdateSucceeded) ProfileSuccessText(TranslationKey.ProfilePersonalDataUpdated)
        // The button is disabled only while an update runs and does no field checks itself; the
        // outcome returns as profileUpdateError or profileUpdateSucceeded.
        Button(onClick = onSaveProfileSelected, enabled = !state.isUpdatingProfile) {
            Text(translatedString(TranslationKey.ProfileSavePersonalDataAction))
        }
    }
}

/**
 * ProfileAccountActions changes the password: current, new and confirmation, then the action and
 * its outcome.
 */
@Composable
fun ProfileAccountActions(
    state: ProfileUiState,
    onCurrentPasswordChanged: (String) -> Unit,
    onNewPasswordChanged: (String) -> Unit,
    onConfirmNewPasswordChanged: (String) -> Unit,
    onChangePasswordSelected: () -> Unit,
    modifier: Modifier = Modifier
) {
    ProfileSectionCard(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(
            translatedString(TranslationKey.ProfileChangePasswordTitle),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // isPassword masks the text and forces the password keyboard for all three fields.
        ProfileTextField(state.currentPassword, onCurrentPasswordChanged, TranslationKey.ProfileCurrentPassword, isPassword = true)
        ProfileTextField(state.newPassword, onNewPasswordChanged, TranslationKey.ProfileNewPassword, isPassword = true)
        ProfileTextField(state.confirmNewPassword, onConfirmNewPasswordChanged, TranslationKey.ProfileConfirmNewPassword, isPassword = true)
        state.passwordChangeError?.let { ProfileErrorText(it.messageKey()) }
        if (state.passwordChangeSucceeded) ProfileSuccessText(TranslationKey.ProfilePasswordChanged)
        // No matching or strength check happens here; any outcome arrives as passwordChangeError
        // or passwordChangeSucceeded.
        Button(onClick = onChangePasswordSelected, enabled = !state.isChangingPassword) {
            Text(translatedString(TranslationKey.ProfileChangePasswordAction))
        }
    }
}

/**
 * Shared card wrapper that fills the width and centers its content unless the caller passes
 * another alignment.
 */
@Composable
private fun ProfileSectionCard(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable () -> Unit
) {
    Card(modifier = modifier.fillMaxWidth()) {
        // lg padding inside the card and sm gaps between children give every section the same
        // spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
            horizontalAlignment = horizontalAlignment
        ) {
            content()
        }
    }
}

@Composable
internal fun ProfileTextField(
    value: String,
    onValueChange: (String) -> Unit,
    labelKey: TranslationKey,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    placeholder: String? = null
) {
    // A null placeholder is passed on as null, so no empty slot is composed, and keyboardType is
    // ignored whenever isPassword is true.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(translatedString(labelKey)) },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType)
    )
}

/**
 * This is internal so ImpersonationSupportPanel can reuse it, and it draws in the theme's error
 * color.
 */
@Composable
internal fun ProfileErrorText(key: TranslationKey) {
    Text(translatedString(key), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
}

/**
 * This private counterpart draws success messages in the primary color.
 */
@Composable
private fun ProfileSuccessText(key: TranslationKey) {
    Text(translatedString(key), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
}

/**
 * Each messageKey is an exhaustive when expression, so adding an error case breaks compilation
 * until that case gets a key.
 */
private fun ProfileAvatarChangeError.messageKey(): TranslationKey = when (this) {
    ProfileAvatarChangeError.TooLarge -> TranslationKey.ProfileAvatarTooLarge
    ProfileAvatarChangeError.InvalidImage -> TranslationKey.ProfileAvatarInvalid
    ProfileAvatarChangeError.UnsupportedImage -> TranslationKey.ProfileAvatarUnsupported
    ProfileAvatarChangeError.ProcessingUnavailable -> TranslationKey.ProfileAvatarProcessingUnavailable
    ProfileAvatarChangeError.PickerUnavailable -> TranslationKey.ProfileAvatarPickerUnavailable
    ProfileAvatarChangeError.Failed -> TranslationKey.ProfileAvatarUploadFailed
}

/**
 * The username errors reuse the login screen's keys, so their wording matches there.
 */
private fun ProfileUpdateError.messageKey(): TranslationKey = when (this) {
    ProfileUpdateError.InvalidUsername -> TranslationKey.LoginErrorInvalidUsername
    ProfileUpdateError.UsernameAlreadyExists -> TranslationKey.LoginErrorUsernameAlreadyExists
    ProfileUpdateError.RequiredName -> TranslationKey.ProfilePersonalDataRequired
    ProfileUpdateError.InvalidEmail -> TranslationKey.ProfilePersonalDataInvalidEmail
    ProfileUpdateError.Failed -> TranslationKey.ProfilePersonalDataUpdateFailed
}

/**
 * WeakPassword, PasswordTooLong and PasswordsDoNotMatch also reuse login keys, while the other
 * three cases have profile-specific keys.
 */
private fun ProfilePasswordChangeError.messageKey(): TranslationKey = when (this) {
    ProfilePasswordChangeError.RequiredFields -> TranslationKey.ProfilePasswordRequired
    ProfilePasswordChangeError.WeakPassword -> TranslationKey.LoginErrorWeakPassword
    ProfilePasswordChangeError.PasswordTooLong -> TranslationKey.LoginErrorPasswordTooLong
    ProfilePasswordChangeError.PasswordsDoNotMatch -> TranslationKey.LoginErrorPasswordsDoNotMatch
    ProfilePasswordChangeError.InvalidCurrentPassword -> TranslationKey.ProfileCurrentPasswordInvalid
    ProfilePasswordChangeError.Failed -> TranslationKey.ProfilePasswordChangeFailed
}
