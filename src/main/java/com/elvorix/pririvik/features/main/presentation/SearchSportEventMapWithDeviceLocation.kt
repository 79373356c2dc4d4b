/*
 * Wraps the sport event map with device-location handling. The composable reads the view model's
 * UI state and feeds its locating flag and location-request callback into SearchSportEventMap. It
 * shows a status dialog whenever that state holds one. The map gets the same view model instance,
 * so the map and the location button share one state. Dismissal and open-settings requests from
 * the dialog go back to the view model.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import org.koin.androidx.compose.koinViewModel

@Composable
fun SearchSportEventMapWithDeviceLocation(
    contentPadding: PaddingValues,
    isAdminMode: Boolean,
    mapVisible: Boolean,
    modifier: Modifier = Modifier,
    focusTarget: SearchSportEventMapFocusTarget? = null,
    onFocusTargetConsumed: () -> Unit = {},
    viewModel: SearchSportEventMapViewModel = koinViewModel()
) {
    // collectAsState recomposes this function on every uiState emission, so the locating flag and
    // the dialog follow the view model.
    val uiState by viewModel.uiState.collectAsState()

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // mapVisible is passed on as isActive, and focusTarget with its consumed callback passes
        // straight through to the map.
        SearchSportEventMap(
            contentPadding = contentPadding,
            isAdminMode = isAdminMode,
            isActive = mapVisible,
            isLocatingDevice = uiState.isLocatingDevice,
            onMoveToCurrentLocation = viewModel::onDeviceLocationRequested,
            modifier = Modifier.fillMaxSize(),
            focusTarget = focusTarget,
            onFocusTargetConsumed = onFocusTargetConsumed,
            viewModel = viewModel
        )
    }

    // A null dialog draws nothing, and the dialog stays on screen for as long as the view model
    // keeps this field non-null.
    uiState.deviceLocationDialog?.let { dialog ->
        DeviceLocationStatusDialog(
            dialog = dialog,
            onDismiss = viewModel::onDeviceLocationDialogDismissed,
            onOpenLocationSettings = viewModel::onOpenDeviceLocationSettingsRequested
        )
    }
}

@Composable
private fun DeviceLocationStatusDialog(
    dialog: SearchSportEventMapDeviceLocationDialog,
    onDismiss: () -> Unit,
    onOpenLocationSettings: () -> Unit
) {
    // This when has no else branch, so any new dialog case needs a branch here and in messageKey
    // below.
    val titleKey = when (dialog) {
        SearchSportEventMapDeviceLocationDialog.DeviceLocationDisabled ->
            TranslationKey.SearchSportEventMapDeviceLocationDisabledTitle
        SearchSportEventMapDeviceLocationDialog.PermissionDenied ->
            TranslationKey.SearchSportEventMapDeviceLocationPermissionDeniedTitle
        SearchSportEventMapDeviceLocationDialog.Unavailable ->
            TranslationKey.SearchSportEventMapDeviceLocationUnavailableTitle
    }
    val messageKey = when (dialog) {
        SearchSportEventMapDeviceLocationDialog.DeviceLocationDisabled ->
            TranslationKey.SearchSportEventMapDeviceLocationDisabledMessage
        SearchSportEventMapDeviceLocationDialog.PermissionDenied ->
            TranslationKey.SearchSportEventMapDeviceLocationPermissionDeniedMessage
        SearchSportEventMapDeviceLocationDialog.Unavailable ->
            TranslationKey.SearchSportEventMapDeviceLocationUnavailableMessage
    }
    // Only the disabled case offers a route to settings, where confirm opens settings and a cancel
    // button is added. Permission-denied and unavailable get a single OK button that just
    // dismisses.
    val isDisabledDialog = dialog == SearchSportEventMapDeviceLocationDialog.DeviceLocationDisabled

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = if (isDisabledDialog) onOpenLocationSettings else onDismiss) {
                // The label follows the same branch as the click handler, Enable for the disabled
                // case and OK otherwise.
                Text(
                    translatedString(
                        if (isDisabledDialog) {
                            TranslationKey.SearchSportEventMapDeviceLocationEnableAction
                        } else {
                            TranslationKey.SearchSportEventMapDeviceLocationOkAction
                        }
                    )
                )
            }
        },
        dismissButton = if (isDisabledDialog) {
            {
                TextButton(onClick = onDismiss) {
                    // The cancel label reuses the location picker's translation key.
                    Text(translatedString(TranslationKey.LocationPickerCancel))
                }
            }
        } else {
            // With a null dismissButton, AlertDialog draws only the confirm button.
            null
        },
        title = {
            Text(translatedString(titleKey))
        },
        text = {
            Text(translatedString(messageKey))
        }
    )
}
