/*
 * Builds the startup screen the app shows while it loads. LoadingRoute collects the view model's
 * UI state and the update manager's state, plays the startup sound, and starts loading with the
 * connectivity checker and app info. It calls onLoadingFinished once that state turns ready.
 * LoadingScreen holds no state of its own: it picks one body from the UI state in a fixed priority
 * order and places it under the brand name and version inside StartupScreen. When an update is
 * required and a URL is known, the update manager's state drives a button, status text and
 * progress bar, and the button sends that URL back to requestUpdate.
 */
package com.elvorix.pririvik.features.loading.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.AppSound
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.audio.presentation.AppSoundToggleButton
import com.elvorix.pririvik.core.designsystem.component.PririVikBrandName
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AppUpdateManager
import com.elvorix.pririvik.core.platform.AppUpdateState
import com.elvorix.pririvik.core.platform.NoOpAppUpdateManager
import com.elvorix.pririvik.features.loading.domain.ConnectivityChecker
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LoadingRoute(
    onLoadingFinished: () -> Unit,
    connectivityChecker: ConnectivityChecker,
    appInfo: AppInfo,
    modifier: Modifier = Modifier,
    showSoundToggle: Boolean = false,
    isSessionRestoreInProgress: Boolean = false,
    appUpdateManager: AppUpdateManager = NoOpAppUpdateManager,
    translationManager: TranslationManager,
    viewModel: LoadingViewModel = koinViewModel(),
) {
    // Both flows are collected here, so a new value from either the view model or the update
    // manager recomposes the whole route with the latest state.
    val uiState by viewModel.uiState.collectAsState()
    val appUpdateState by appUpdateManager.state.collectAsState()
    val appAudioPlayer = LocalAppAudioPlayer.current

    // Keyed on the player instance, so the sound plays once when the route enters composition, and
    // again only if a different player is provided or the route is composed anew.
    LaunchedEffect(appAudioPlayer) {
        appAudioPlayer.play(AppSound.Startup)
    }

    // Keyed only on connectivityChecker: a new appInfo or translationManager does not restart
    // loading. The callback hands the loaded configuration's literal translations to
    // translationManager.
    LaunchedEffect(connectivityChecker) {
        viewModel.start(connectivityChecker, appInfo) { configuration ->
            translationManager.setLiteralTranslations(configuration.literalTranslations)
        }
    }

    // Keyed on isReady, so onLoadingFinished runs once per change to true rather than on every
    // recomposition while it stays true.
    LaunchedEffect(uiState.isReady) {
        // The effect restarts on each change of isReady, so this check skips the launch that
        // happens when it flips back to false.
        if (uiState.isReady) {
            onLoadingFinished()
        }
    }

    // Only values and method references are passed down, so the screen below never holds the view
    // model or the update manager itself.
    LoadingScreen(
        appInfo = appInfo,
        state = uiState,
        onStartupMessageAcknowledged = viewModel::onStartupMessageAcknowledged,
        showSoundToggle = showSoundToggle,
        isSessionRestoreInProgress = isSessionRestoreInProgress,
        appUpdateState = appUpdateState,
        onUpdateRequested = appUpdateManager::requestUpdate,
        modifier = modifier,
    )
}

/**
 * Every parameter except appInfo has a default, so the screen can be drawn from a bare
 * LoadingUiState with no callbacks.
 */
@Composable
internal fun LoadingScreen(
    appInfo: AppInfo,
    state: LoadingUiState = LoadingUiState(),
    onStartupMessageAcknowledged: () -> Unit = {},
    showSoundToggle: Boolean = false,
    isSessionRestoreInProgress: Boolean = false,
    appUpdateState: AppUpdateState = AppUpdateState.Idle,
    onUpdateRequested: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    StartupScreen(
        appInfo = appInfo,
        showSoundToggle = showSoundToggle,
        modifier = modifier,
    ) {
        // The first matching branch wins. For example, with no connection and a blocking reason
        // both set, only the no-connection text shows. If no branch matches, only the brand and
        // version are drawn.
        when {
            // Only an explicit false shows this message. If the value can be null, the comparison
            // lets it fall through to later branches.
            state.hasInternetConnection == false -> NoInternetConnectionMessage()
            state.hasConfigurationError -> ConfigurationErrorMessage()
            state.blockingReason != null -> BlockingMessage(
                reason = state.blockingReason,
                updateUrl = state.updateUrl,
                appUpdateState = appUpdateState,
                onUpdateRequested = onUpdateRequested,
            )
            state.startupMessage != null -> StartupMessage(
                message = state.startupMessage,
                onAcknowledged = onStartupMessageAcknowledged,
            )
            // Loading progress takes precedence; the full bar for session restore appears only
            // once loading itself has stopped.
            state.isLoading -> LoadingProgress(progress = state.progress)
            isSessionRestoreInProgress -> LoadingProgress(progress = 1f)
        }
    }
}

/**
 * Callers put their own body into the same centred column as the brand, so every startup view
 * shares the brand, spacing and optional sound toggle.
 */
@Composable
fun StartupScreen(
    appInfo: AppInfo,
    showSoundToggle: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PririVikBrand(appInfo = appInfo)
            content()
        }

        // The toggle is placed in the Box, not the Column, so showing it does not shift the
        // centred content.
        if (showSoundToggle) {
            AppSoundToggleButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(PririVikTheme.tokens.spacing.xl),
            )
        }
    }
}

@Composable
fun StartupProgress(
    progress: Float?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.widthIn(max = 240.dp),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null progress means the amount is unknown, so the bar animates without a fixed fill.
        if (progress == null) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = ProgressIndicatorDefaults.linearColor,
                trackColor = ProgressIndicatorDefaults.linearTrackColor,
                strokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
            )
        } else {
            LinearProgressIndicator(
                progress = { progress.coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
                color = ProgressIndicatorDefaults.linearColor,
                trackColor = ProgressIndicatorDefaults.linearTrackColor,
                strokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
            )
        }
    }
}

@Composable
private fun BlockingMessage(
    reason: LoadingBlockingReason,
    updateUrl: String?,
    appUpdateState: AppUpdateState,
    onUpdateRequested: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.widthIn(max = 280.dp),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each blocking reason maps to its own translated text, which is drawn in the error
        // colour.
        val messageKey = when (reason) {
            LoadingBlockingReason.AccessBlocked -> TranslationKey.LoadingAccessBlocked
            LoadingBlockingReason.UpdateRequired -> TranslationKey.LoadingUpdateRequired
        }
        Text(
            text = translatedString(messageKey),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyLarge,
        )
        // An access block, or an update without a URL, shows only the text, with no way to start
        // an update.
        if (reason == LoadingBlockingReason.UpdateRequired && updateUrl != null) {
            UpdateDownloadContent(
                state = appUpdateState,
                onUpdateRequested = { onUpdateRequested(updateUrl) },
            )
        }
    }
}

@Composable
private fun UpdateDownloadContent(
    state: AppUpdateState,
    onUpdateRequested: () -> Unit,
) {
    when (state) {
        // Idle and Failed share one branch, so after a failure the same button is shown again
        // under an error line and the download can be retried.
        AppUpdateState.Idle, AppUpdateState.Failed -> {
            if (state == AppUpdateState.Failed) {
                Text(
                    text = translatedString(TranslationKey.LoadingUpdateDownloadFailed),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Button(onClick = onUpdateRequested) {
                Text(text = translatedString(TranslationKey.LoadingUpdateAction))
            }
        }
        // While checking there is no amount to show, so the bar is indeterminate.
        AppUpdateState.Checking -> {
            Text(
                text = translatedString(TranslationKey.LoadingUpdateChecking),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            StartupProgress(progress = null)
        }
        is AppUpdateState.Downloading -> {
            Text(
                text = translatedString(TranslationKey.LoadingUpdateDownloading),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The download's own progress is passed through, so StartupProgress handles null as
            // indeterminate and clamps values outside 0 to 1.
            StartupProgress(progress = state.progress)
        }
        AppUpdateState.Installing -> {
            Text(
                text = translatedString(TranslationKey.LoadingUpdateInstalling),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Installing shows a full bar.
            StartupProgress(progress = 1f)
        }
    }
}

@Composable
private fun StartupMessage(
    message: String,
    onAcknowledged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.widthIn(max = 280.dp),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        // This message stays on screen until the state no longer carries a startup message.
        Button(onClick = onAcknowledged) {
            Text(text = translatedString(TranslationKey.LoadingContinue))
        }
    }
}

@Composable
private fun PririVikBrand(
    appInfo: AppInfo,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PririVikBrandName()
        AppVersion(versionName = appInfo.versionName)
    }
}

@Composable
private fun AppVersion(
    versionName: String,
    modifier: Modifier = Modifier,
) {
    // A versionName of "1.4.0" is shown as "v1.4.0".
    Text(
        text = "v$versionName",
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun NoInternetConnectionMessage(
    modifier: Modifier = Modifier,
) {
    Text(
        text = translatedString(TranslationKey.LoadingNoInternetConnection),
        modifier = modifier.widthIn(max = 280.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
private fun ConfigurationErrorMessage(
    modifier: Modifier = Modifier,
) {
    Text(
        text = translatedString(TranslationKey.LoadingConfigurationUnavailable),
        modifier = modifier.widthIn(max = 280.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
private fun LoadingProgress(
    progress: Float?,
    modifier: Modifier = Modifier,
) {
    // Passes its arguments through unchanged, so the loading bar and the update bars look the
    // same.
    StartupProgress(
        progress = progress,
        modifier = modifier,
    )
}
