/*
 * Builds the login and sign-up screen and wires it to the login view model, the biometric access
 * manager and the session view model. LoginRoute collects state from all three, hands one-shot
 * view-model events to LoginRouteEventCollector together with the updated-state holders it needs,
 * and owns two overlays: the biometric access offer dialog and the session-restore retry snackbar.
 * LoginScreen and LoginContent are stateless: they lay the form out from a LoginUiState and send
 * input back through callbacks. Submitting and switching modes both clear keyboard focus before
 * calling into the view model.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.audio.presentation.AppSoundToggleButton
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.login.domain.BiometricAccessAvailability
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.LoginMode
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The view models and the biometric manager default to Koin lookups, so callers normally pass only
 * navigation and layout arguments.
 */
@Composable
fun LoginRoute(
    onNavigateHome: () -> Unit,
    modifier: Modifier = Modifier,
    showSoundToggle: Boolean = false,
    viewModel: LoginViewModel = koinViewModel(),
    biometricAccessManager: BiometricAccessManager = koinInject(),
    sessionViewModel: SessionViewModel = koinViewModel(),
) {
    // Each collectAsState read recomposes this route when its flow emits, which also refreshes the
    // updated-state holders below.
    val state by viewModel.uiState.collectAsState()
    val biometricAccessAvailability by biometricAccessManager.availability.collectAsState()
    val biometricAccessEnabled by biometricAccessManager.enabled.collectAsState()
    // This scope belongs to the composition, so a biometric enable started from the dialog is
    // cancelled if the route leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // While true, the NavigateToHome event is parked behind the dialog.
    val showBiometricAccessOffer = remember { mutableStateOf(false) }
    // One host is shared by the event collector, the session-restore effect and the Scaffold;
    // SnackbarHostState shows one snackbar at a time and queues further showSnackbar calls.
    val snackbarHostState = remember { SnackbarHostState() }
    // These strings are resolved on every recomposition, but the collector started below keeps
    // running, so it reads them only through the rememberUpdatedState wrappers.
    val invalidFormMessage = translatedString(TranslationKey.LoginErrorInvalidForm)
    val invalidCredentialsMessage = translatedString(TranslationKey.LoginErrorInvalidCredentials)
    val accountAlreadyExistsMessage = translatedString(TranslationKey.LoginErrorAccountAlreadyExists)
    val usernameAlreadyExistsMessage = translatedString(TranslationKey.LoginErrorUsernameAlreadyExists)
    val usernameAndEmailAlreadyExistMessage =
        translatedString(TranslationKey.LoginErrorUsernameAndEmailAlreadyExist)
    val invalidInvitationCodeMessage = translatedString(TranslationKey.LoginErrorInvalidInvitationCode)
    val passwordResetUnavailableMessage =
        translatedString(TranslationKey.LoginErrorPasswordResetUnavailable)
    val networkErrorMessage = translatedString(TranslationKey.LoginErrorNetwork)
    val unknownErrorMessage = translatedString(TranslationKey.LoginErrorUnknown)
    val passwordResetMessage = translatedString(TranslationKey.LoginPasswordResetRequested)
    val currentInvalidFormMessage = rememberUpdatedState(invalidFormMessage)
    val currentInvalidCredentialsMessage = rememberUpdatedState(invalidCredentialsMessage)
    val currentAccountAlreadyExistsMessage = rememberUpdatedState(accountAlreadyExistsMessage)
    val currentUsernameAlreadyExistsMessage = rememberUpdatedState(usernameAlreadyExistsMessage)
    val currentUsernameAndEmailAlreadyExistMessage = rememberUpdatedState(
        usernameAndEmailAlreadyExistMessage,
    )
    val currentInvalidInvitationCodeMessage = rememberUpdatedState(invalidInvitationCodeMessage)
    val currentPasswordResetUnavailableMessage = rememberUpdatedState(passwordResetUnavailableMessage)
    val currentNetworkErrorMessage = rememberUpdatedState(networkErrorMessage)
    val currentUnknownErrorMessage = rememberUpdatedState(unknownErrorMessage)
    val currentPasswordResetMessage = rememberUpdatedState(passwordResetMessage)
    // The login mode is read at the moment an event arrives, not when collection started.
    val currentLoginMode = rememberUpdatedState(state.mode)
    val currentBiometricAccessAvailability = rememberUpdatedState(biometricAccessAvailability)
    val currentBiometricAccessEnabled = rememberUpdatedState(biometricAccessEnabled)
    val appAudioPlayer = LocalAppAudioPlayer.current

    // Collection restarts only when the view model or the audio player changes. onNavigateHome is
    // neither a key nor wrapped, so the collector keeps the lambda it was started with. Passing
    // this effect's scope ties anything it launches to the effect's lifetime.
    LaunchedEffect(viewModel, appAudioPlayer) {
        // The collector outlives recompositions, so it reads the latest values through the updated states.
        viewModel.events.collect(
            LoginRouteEventCollector(
                appAudioPlayer = appAudioPlayer,
                snackbarHostState = snackbarHostState,
                onNavigateHome = onNavigateHome,
                scope = this,
                currentLoginMode = currentLoginMode,
                currentBiometricAccessAvailability = currentBiometricAccessAvailability,
                currentBiometricAccessEnabled = currentBiometricAccessEnabled,
                showBiometricAccessOffer = showBiometricAccessOffer,
                currentPasswordResetMessage = currentPasswordResetMessage,
                currentInvalidFormMessage = currentInvalidFormMessage,
                currentInvalidCredentialsMessage = currentInvalidCredentialsMessage,
                currentAccountAlreadyExistsMessage = currentAccountAlreadyExistsMessage,
                currentUsernameAlreadyExistsMessage = currentUsernameAlreadyExistsMessage,
                currentUsernameAndEmailAlreadyExistMessage = currentUsernameAndEmailAlreadyExistMessage,
                currentInvalidInvitationCodeMessage = currentInvalidInvitationCodeMessage,
                currentPasswordResetUnavailableMessage = currentPasswordResetUnavailableMessage,
                currentNetworkErrorMessage = currentNetworkErrorMessage,
                currentUnknownErrorMessage = currentUnknownErrorMessage,
            ),
        )
    }

    // A restore at launch that failed for want of the backend is offered again here; when the
    // retry restores the session, it goes home like a login.
    val sessionRestoreState by sessionViewModel.restoreState.collectAsState()
    // This flag marks a restore the user retried from the snackbar, so a Restored state reached
    // any other way does not navigate from here.
    var isRetryingSessionRestore by remember { mutableStateOf(false) }
    val sessionRestoreUnavailableMessage = translatedString(TranslationKey.SessionRestoreUnavailable)
    val sessionRestoreRetryLabel = translatedString(TranslationKey.SessionRestoreRetry)
    // The effect restarts on each state change. Cancelling a suspended showSnackbar dismisses the
    // snackbar, so an old retry prompt disappears once the state moves on.
    LaunchedEffect(sessionRestoreState) {
        when (sessionRestoreState) {
            SessionRestoreState.RestoreUnavailable -> {
                // With Indefinite duration this call suspends until the user taps the action or
                // the snackbar is dismissed.
                val result = snackbarHostState.showSnackbar(
                    message = sessionRestoreUnavailableMessage,
                    actionLabel = sessionRestoreRetryLabel,
                    duration = SnackbarDuration.Indefinite,
                )
                // A Dismissed result does nothing; the prompt appears again only after the state
                // leaves RestoreUnavailable and returns to it.
                if (result == SnackbarResult.ActionPerformed) {
                    // The flag is set before the retry is requested, so it is already true when
                    // the resulting Restored state starts this effect again.
                    isRetryingSessionRestore = true
                    sessionViewModel.retrySessionRestore()
                }
            }

            // If the state is already Restored on first composition, the flag is false and this
            // branch does nothing.
            SessionRestoreState.Restored -> if (isRetryingSessionRestore) onNavigateHome()
            else -> Unit
        }
    }

    // All three ways out of the dialog hide it before anything else, so it cannot show again while
    // the navigation or enable call is running.
    if (showBiometricAccessOffer.value) {
        // Tapping outside the dialog or pressing back counts as skipping: the user still goes
        // home.
        AlertDialog(
            onDismissRequest = {
                showBiometricAccessOffer.value = false
                onNavigateHome()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showBiometricAccessOffer.value = false
                        coroutineScope.launch {
                            // The enable step runs in the composition scope rather than the click
                            // handler, and it is handed onNavigateHome in place of this dialog
                            // calling it.
                            LoginRouteEnableBiometricAccess(biometricAccessManager, onNavigateHome)()
                        }
                    },
                ) {
                    Text(translatedString(TranslationKey.BiometricAccessEnableAction))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showBiometricAccessOffer.value = false
                        onNavigateHome()
                    },
                ) {
                    Text(translatedString(TranslationKey.BiometricAccessSkipAction))
                }
            },
            title = {
                Text(translatedString(TranslationKey.BiometricAccess))
            },
            text = {
                Text(translatedString(TranslationKey.BiometricAccessDescription))
            },
        )
    }

    // View-model methods are passed as references, so LoginScreen never holds the view model
    // itself.
    LoginScreen(
        state = state,
        snackbarHostState = snackbarHostState,
        onIdentifierChanged = viewModel::onIdentifierChanged,
        onUsernameChanged = viewModel::onUsernameChanged,
        onNameChanged = viewModel::onNameChanged,
        onInvitationCodeChanged = viewModel::onInvitationCodeChanged,
        onPasswordChanged = viewModel::onPasswordChanged,
        onConfirmPasswordChanged = viewModel::onConfirmPasswordChanged,
        onModeChanged = viewModel::onModeChanged,
        onSubmit = viewModel::onSubmit,
        showSoundToggle = showSoundToggle,
        modifier = modifier,
    )
}

/**
 * Draws everything from the given state and snackbar host alone, so it can be shown in previews or
 * tests without Koin or view models.
 */
@Composable
fun LoginScreen(
    state: LoginUiState,
    snackbarHostState: SnackbarHostState,
    onIdentifierChanged: (String) -> Unit,
    onUsernameChanged: (String) -> Unit,
    onNameChanged: (String) -> Unit,
    onInvitationCodeChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onConfirmPasswordChanged: (String) -> Unit,
    onModeChanged: (LoginMode) -> Unit,
    onSubmit: () -> Unit,
    showSoundToggle: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The Scaffold's inner padding goes on the Box, so the snackbar host and the content do not
    // overlap the system insets it reports.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The content fills the Box, and later children of the Box are drawn on top of it.
            LoginContent(
                state = state,
                onIdentifierChanged = onIdentifierChanged,
                onUsernameChanged = onUsernameChanged,
                onNameChanged = onNameChanged,
                onInvitationCodeChanged = onInvitationCodeChanged,
                onPasswordChanged = onPasswordChanged,
                onConfirmPasswordChanged = onConfirmPasswordChanged,
                onModeChanged = onModeChanged,
                onSubmit = onSubmit,
                modifier = Modifier.fillMaxSize(),
            )

            // When shown, the sound toggle sits over the form in the bottom-end corner and does
            // not scroll with it.
            if (showSoundToggle) {
                AppSoundToggleButton(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(PririVikTheme.tokens.spacing.xl),
                )
            }
        }
    }
}

/**
 * Stacks the brand, a flat card holding the header, the form and both action areas, and the
 * language selector. All text-field edits go straight to their callbacks, while submit and mode
 * changes are wrapped.
 */
@Composable
private fun LoginContent(
    state: LoginUiState,
    onIdentifierChanged: (String) -> Unit,
    onUsernameChanged: (String) -> Unit,
    onNameChanged: (String) -> Unit,
    onInvitationCodeChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onConfirmPasswordChanged: (String) -> Unit,
    onModeChanged: (LoginMode) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current

    // The keyboard key and the primary button both submit through this action.
    val submitAction = LoginContentSubmitAction(focusManager, onSubmit)
    // Wrapping onModeChanged makes every mode button clear focus first, in the same order as
    // submit.
    val modeChangeAction: (LoginMode) -> Unit = { mode ->
        changeModeAndClearFocus(focusManager = focusManager, onModeChanged = onModeChanged, mode = mode)
    }

    // verticalScroll comes before padding, so the padding scrolls with the content when the column
    // is taller than the screen.
    Box(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(PririVikTheme.tokens.spacing.xl),
        contentAlignment = Alignment.Center,
    ) {
        // widthIn comes before fillMaxWidth, so the column fills wide screens only up to 420 dp;
        // on a 600 dp wide screen it stays 420 dp and is centred.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LoginBrand()

            // With zero elevation and the surface colour, the card is set apart by its shape only.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(PririVikTheme.tokens.spacing.xl),
                    verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The header shows the current mode, so it changes as soon as onModeChanged
                    // updates the state.
                    LoginHeader(mode = state.mode)

                    LoginForm(
                        state = state,
                        onIdentifierChanged = onIdentifierChanged,
                        onUsernameChanged = onUsernameChanged,
                        onNameChanged = onNameChanged,
                        onInvitationCodeChanged = onInvitationCodeChanged,
                        onPasswordChanged = onPasswordChanged,
                        onConfirmPasswordChanged = onConfirmPasswordChanged,
                        onSubmit = submitAction,
                    )

                    // isLoading and canSubmit both come from the state, so whether the button is
                    // enabled is decided by the view model, not here.
                    LoginPrimaryAction(
                        mode = state.mode,
                        isLoading = state.isLoading,
                        canSubmit = state.canSubmit,
                        onSubmit = submitAction,
                    )

                    // Mode actions also receive isLoading, so they can be held back while a
                    // request is in flight.
                    LoginModeActions(
                        mode = state.mode,
                        isLoading = state.isLoading,
                        onModeChanged = modeChangeAction,
                    )
                }
            }
        }

        // Declared after the card, the selector is drawn above it at the top-end of the scrolling
        // Box and scrolls away with the content.
        LoginLanguageSelector(
            modifier = Modifier.align(Alignment.TopEnd),
        )
    }
}

// Focus is cleared before submitting so the text fields give up focus.
internal fun submitAndClearFocus(focusManager: FocusManager, onSubmit: () -> Unit) {
    focusManager.clearFocus()
    // onSubmit runs right after clearFocus, in the same call, with nothing awaited between them.
    onSubmit()
}

/**
 * Focus is cleared before the mode changes, so no field keeps focus when the form switches to the
 * new mode's fields.
 */
internal fun changeModeAndClearFocus(
    focusManager: FocusManager,
    onModeChanged: (LoginMode) -> Unit,
    mode: LoginMode,
) {
    focusManager.clearFocus()
    onModeChanged(mode)
}
