/*
 * Renders the admin support panel only from ProfileUiState and sends every interaction out through
 * four callbacks, keeping no state of its own. The spinner, suggestions, error and button state
 * all come back through the state. The final action passes no argument, so its handler must read
 * the chosen target from its own state.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.login.domain.ImpersonationTargetUser

/**
 * Support access for administrators: a target field with live suggestions, then the action that
 * opens an incognito session as the chosen user.
 */
@Composable
fun ImpersonationSupportPanel(
    state: ProfileUiState,
    onTargetChange: (String) -> Unit,
    onTargetSelected: (ImpersonationTargetUser) -> Unit,
    onImpersonateSelected: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)
    ) {
        Text(
            translatedString(TranslationKey.ProfileSupportAccess),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // The field shows state.impersonationTarget, so typed text appears only once the owner
        // stores the new value.
        ProfileTextField(state.impersonationTarget, onTargetChange, TranslationKey.ProfileImpersonateTarget)
        // The spinner does not hide the rows, so whatever results the state holds still render
        // below it.
        if (state.isSearchingImpersonationTargets) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        }
        // One tappable row per result; an empty list renders no rows.
        state.impersonationSearchResults.forEach { user ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onTargetSelected(user) }
                    .padding(vertical = PririVikTheme.tokens.spacing.xs)
            ) {
                // ifBlank also catches whitespace-only names, so a name of "  " with username
                // "user1" shows "user1".
                Text(user.name.ifBlank { user.username }, fontWeight = FontWeight.SemiBold)
                // listOfNotNull drops a null email, so such a user shows only "@user1" with no
                // trailing separator.
                Text(
                    listOfNotNull("@${user.username}", user.email).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        // The when is an expression over every ProfileImpersonationError case, so a new case will
        // not compile until it gets a key here; StopFailed is shown here too.
        state.impersonationError?.let { error ->
            ProfileErrorText(
                when (error) {
                    ProfileImpersonationError.RequiredFields -> TranslationKey.ProfileImpersonationRequired
                    ProfileImpersonationError.TargetUserNotFound -> TranslationKey.ProfileImpersonationTargetNotFound
                    ProfileImpersonationError.Failed -> TranslationKey.ProfileImpersonationFailed
                    ProfileImpersonationError.StopFailed -> TranslationKey.ProfileStopImpersonationFailed
                }
            )
        }
        // Only an impersonation in progress disables the button, which blocks repeat taps; an
        // empty target leaves it enabled.
        Button(
            onClick = onImpersonateSelected,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isImpersonationInProgress
        ) {
            Text(translatedString(TranslationKey.ProfileImpersonateAction))
        }
    }
}
