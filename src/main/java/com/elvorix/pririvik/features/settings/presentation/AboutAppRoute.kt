/*
 * Shows the version and update section, then a share button that creates an invitation only after
 * the user confirms in a dialog. Update and share state come from one state flow on the view
 * model. The view model fills the two install links after the share configuration loads, and they
 * gate the button. The dialog's open flag is the only state kept here. Creating and Error statuses
 * each add a line of text under the button.
 */
package com.elvorix.pririvik.features.settings.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.designsystem.component.PririVikBrandName
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AppPlatform

/**
 * The About tab: the app's version and update check, and the invitation to share the app. The
 * view model is the one the main shell collects, so the created invitation code reaches the shell,
 * which builds the message and shares it.
 */
@Composable
fun AboutAppRoute(
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel,
) {
    // This is the same flow AppUpdateSection collects, so the update status and the invitation
    // fields redraw together.
    val updateUiState by viewModel.updateUiState.collectAsState()
    // Plain remember, so an open dialog is lost when the route leaves composition or the activity
    // is recreated.
    var showShareConfirmation by remember { mutableStateOf(false) }
    // Keyed on viewModel, so the load runs when the route first composes and again only if a
    // different view model instance is passed, not on recomposition.
    LaunchedEffect(viewModel) {
        viewModel.loadShareConfiguration()
    }

    // Scroll comes before both paddings, so the padding sits inside the scrolled area and moves
    // with the content.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(PririVikTheme.tokens.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        PririVikBrandName()
        AppUpdateSection(appPlatform = appPlatform, appInfo = appInfo, viewModel = viewModel)

        SettingsSectionTitle(TranslationKey.SettingsShareAppAction)
        // Sharing needs both links of the message; a second invitation waits for the first.
        val isCreatingInvitation = updateUiState.invitationStatus == SettingsInvitationStatus.Creating
        // Until both URLs are non-null the button stays disabled, and it is disabled again while
        // an invitation is being created, so repeated taps cannot start a second one.
        Button(
            onClick = { showShareConfirmation = true },
            enabled = updateUiState.androidInstallUrl != null &&
                updateUiState.webUrl != null &&
                !isCreatingInvitation,
        ) {
            Text(text = translatedString(TranslationKey.SettingsShareAppAction))
        }
        // Creating and Error are values of one status field, so at most one of these two messages
        // shows.
        if (isCreatingInvitation) {
            Text(
                text = translatedString(TranslationKey.SettingsInvitationCreating),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        if (updateUiState.invitationStatus == SettingsInvitationStatus.Error) {
            Text(
                text = translatedString(TranslationKey.SettingsInvitationCreateError),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    // Each confirmation creates a new invitation code, so the user confirms before it is created.
    if (showShareConfirmation) {
        // Dismissing by tapping outside or by Cancel only closes the dialog; confirm closes it
        // before asking the view model for the invitation.
        AlertDialog(
            onDismissRequest = { showShareConfirmation = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showShareConfirmation = false
                        viewModel.createInvitation()
                    },
                ) {
                    Text(text = translatedString(TranslationKey.SettingsShareAppConfirmAction))
                }
            },
            dismissButton = {
                TextButton(onClick = { showShareConfirmation = false }) {
                    // The Cancel label reuses the logout dialog's translation key.
                    Text(text = translatedString(TranslationKey.MainLogoutCancelAction))
                }
            },
            title = { Text(text = translatedString(TranslationKey.SettingsShareAppConfirmTitle)) },
            text = { Text(text = translatedString(TranslationKey.SettingsShareAppConfirmMessage)) },
        )
    }
}
