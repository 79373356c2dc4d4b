/*
 * Shows the signed-in user's profile screen and connects it to ProfileViewModel. ProfileRoute
 * collects the view model's ProfileUiState, relays session-change signals in both directions and
 * passes every edit callback down. ProfileScreen chooses between a spinner, an error panel and the
 * profile content, with loading taking priority over errors and errors over data. ProfileContent
 * measures the available width to choose its layout. Wide screens get three side-by-side panels,
 * and narrower ones get a scrolling single column of the same three sections.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.profile.domain.UserProfile

import org.koin.compose.viewmodel.koinViewModel

/**
 * Entry point that pulls the view model from Koin. The parent's sessionChangeSignal flows in and
 * triggers a reload. The view model's own sessionChangeSignal flows out through onSessionChanged.
 */
@Composable
fun ProfileRoute(
    contentPadding: PaddingValues,
    onSessionChanged: () -> Unit,
    sessionChangeSignal: Int,
    onViewUserProfile: (userId: Int, sportId: Int?) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileViewModel = koinViewModel()
) {
    // Each new ProfileUiState emitted by the view model recomposes everything below with the
    // latest state.
    val uiState by viewModel.uiState.collectAsState()

    // The effect restarts whenever the parent's counter changes, and also runs once on first
    // composition. The > 0 guard skips only a zero value. For example, 0 at entry does nothing,
    // and a later change from 0 to 1 calls retry(). Entering composition with 3 already set calls
    // retry() immediately.
    LaunchedEffect(sessionChangeSignal) {
        if (sessionChangeSignal > 0) viewModel.retry()
    }

    // This forwards the view model's own counter to the parent. Comparing with the value seen at
    // first composition skips the initial run, so the parent hears only real changes.
    val initialSessionChangeSignal = remember { uiState.sessionChangeSignal }
    // The remembered baseline lives only while this route stays composed. If the route leaves and
    // re-enters composition, the current counter becomes the new baseline and is not forwarded.
    LaunchedEffect(uiState.sessionChangeSignal) {
        if (uiState.sessionChangeSignal > 0 &&
            uiState.sessionChangeSignal != initialSessionChangeSignal
        ) onSessionChanged()
    }

    // View model methods are passed as references. The public-profile callback comes straight from
    // the parent and does not pass through the view model.
    ProfileScreen(
        state = uiState,
        contentPadding = contentPadding,
        onRetry = viewModel::retry,
        onProfileUsernameChanged = viewModel::onProfileUsernameChanged,
        onProfileNameChanged = viewModel::onProfileNameChanged,
        onProfileEmailChanged = viewModel::onProfileEmailChanged,
        onProfilePhoneChanged = viewModel::onProfilePhoneChanged,
        onSaveProfileSelected = viewModel::onSaveProfileSelected,
        onCurrentPasswordChanged = viewModel::onCurrentPasswordChanged,
        onNewPasswordChanged = viewModel::onNewPasswordChanged,
        onConfirmNewPasswordChanged = viewModel::onConfirmNewPasswordChanged,
        onChangePasswordSelected = viewModel::onChangePasswordSelected,
        onChangeAvatarSelected = viewModel::onChangeAvatarSelected,
        onPublicProfileSelected = onViewUserProfile,
        modifier = modifier
    )
}

/**
 * Stateless renderer of ProfileUiState. All user actions go out through the callbacks, so previews
 * and tests can drive it with plain state.
 */
@Composable
fun ProfileScreen(
    state: ProfileUiState,
    contentPadding: PaddingValues,
    onRetry: () -> Unit,
    onProfileUsernameChanged: (String) -> Unit,
    onProfileNameChanged: (String) -> Unit,
    onProfileEmailChanged: (String) -> Unit,
    onProfilePhoneChanged: (String) -> Unit,
    onSaveProfileSelected: () -> Unit,
    onCurrentPasswordChanged: (String) -> Unit,
    onNewPasswordChanged: (String) -> Unit,
    onConfirmNewPasswordChanged: (String) -> Unit,
    onChangePasswordSelected: () -> Unit,
    onChangeAvatarSelected: () -> Unit,
    onPublicProfileSelected: (userId: Int, sportId: Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    val layoutDirection = LocalLayoutDirection.current
    // Start, top and end insets are applied to the whole screen, but the bottom inset is dropped
    // here. The bottom inset is reapplied only as scroll content padding. That lets the list
    // scroll behind the bottom area while its last item can still scroll fully into view.
    val screenPadding = PaddingValues(
        start = contentPadding.calculateStartPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateEndPadding(layoutDirection),
        bottom = 0.dp
    )
    // The bottom inset plus lg spacing. Only the narrow list layout uses it, and the wide row
    // layout ignores it.
    val scrollBottomPadding = contentPadding.calculateBottomPadding() +
        PririVikTheme.tokens.spacing.lg
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(screenPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // The branch order sets precedence: isLoading hides any error or profile. If the screen is
        // not loading, has no error and has a null profile, no branch matches and the box stays
        // empty.
        when {
            state.isLoading -> LoadingProfile()
            state.error != null -> ProfileErrorContent(
                error = state.error,
                onRetry = onRetry
            )

            state.profile != null -> ProfileContent(
                state = state,
                profile = state.profile,
                bottomContentPadding = scrollBottomPadding,
                onProfileUsernameChanged = onProfileUsernameChanged,
                onProfileNameChanged = onProfileNameChanged,
                onProfileEmailChanged = onProfileEmailChanged,
                onProfilePhoneChanged = onProfilePhoneChanged,
                onSaveProfileSelected = onSaveProfileSelected,
                onCurrentPasswordChanged = onCurrentPasswordChanged,
                onNewPasswordChanged = onNewPasswordChanged,
                onConfirmNewPasswordChanged = onConfirmNewPasswordChanged,
                onChangePasswordSelected = onChangePasswordSelected,
                onChangeAvatarSelected = onChangeAvatarSelected,
                onPublicProfileSelected = onPublicProfileSelected
            )
        }
    }
}

/**
 * Full-size centred spinner shown while isLoading is true.
 */
@Composable
private fun LoadingProfile(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Centred message and retry button. The column is capped at 420dp so the text stays readable on
 * wide screens.
 */
@Composable
private fun ProfileErrorContent(
    error: ProfileError,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(PririVikTheme.tokens.spacing.xl),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.widthIn(max = 420.dp),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Default.Error,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.error
            )
            Text(
                text = when (error) {
                    ProfileError.NoActiveSession -> translatedString(
                        TranslationKey.ProfileNoActiveSession
                    )

                    ProfileError.Network -> translatedString(TranslationKey.ProfileLoadError)
                },
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            // Both error kinds, including a missing session, use the same retry action.
            Button(onClick = onRetry) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(PririVikTheme.tokens.spacing.lg)
                )
                Spacer(Modifier.size(PririVikTheme.tokens.spacing.sm))
                Text(translatedString(TranslationKey.ProfileRetry))
            }
        }
    }
}

/**
 * Picks a layout from the measured width. Both layouts render the same three sections in the same
 * order: hero, details and account actions.
 */
@Composable
private fun ProfileContent(
    state: ProfileUiState,
    profile: UserProfile,
    bottomContentPadding: Dp,
    onProfileUsernameChanged: (String) -> Unit,
    onProfileNameChanged: (String) -> Unit,
    onProfileEmailChanged: (String) -> Unit,
    onProfilePhoneChanged: (String) -> Unit,
    onSaveProfileSelected: () -> Unit,
    onCurrentPasswordChanged: (String) -> Unit,
    onNewPasswordChanged: (String) -> Unit,
    onConfirmNewPasswordChanged: (String) -> Unit,
    onChangePasswordSelected: () -> Unit,
    onChangeAvatarSelected: () -> Unit,
    onPublicProfileSelected: (userId: Int, sportId: Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val sidePanelWidth = 320.dp
        val detailsMinWidth = 360.dp
        val wideLayoutSpacing = PririVikTheme.tokens.spacing.xl
        // Four xl gaps: the row's padding on each side plus the two spacings between the three
        // panels. If xl were 24dp, the threshold would be 320 + 320 + 360 + 96 = 1096dp.
        val minimumWideLayoutWidth = sidePanelWidth + sidePanelWidth + detailsMinWidth +
            wideLayoutSpacing + wideLayoutSpacing + wideLayoutSpacing + wideLayoutSpacing
        // maxWidth is measured after the outer start and end padding from ProfileScreen. Any width
        // below the threshold falls back to the list.
        val useWideLayout = maxWidth >= minimumWideLayoutWidth

        if (useWideLayout) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(PririVikTheme.tokens.spacing.xl),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xl),
                verticalAlignment = Alignment.Top
            ) {
                // Picking or uploading an avatar both count as changing it. The long-click lambda
                // is remembered against the callback and the profile, so it keeps the same
                // identity across recompositions. It is rebuilt when either input changes, so it
                // always opens the current profile's id with no sport.
                ProfileHero(
                    profile = profile,
                    isChangingAvatar = state.isPickingAvatar || state.isUploadingAvatar,
                    avatarChangeError = state.avatarChangeError,
                    avatarChanged = state.avatarChangeSucceeded,
                    onChangeAvatarSelected = onChangeAvatarSelected,
                    onAvatarLongClick = remember(onPublicProfileSelected, profile) {
                        { onPublicProfileSelected(profile.id, null) }
                    },
                    modifier = Modifier.width(sidePanelWidth)
                )
                // weight(1f) gives the details panel whatever width the fixed side panels leave.
                // Because the threshold was met, that width is at least detailsMinWidth. For
                // example, maxWidth minus 2xl of padding, minus 640dp of side panels and 2xl of
                // spacing, leaves at least 360dp.
                ProfileDetails(
                    state = state,
                    profile = profile,
                    onProfileUsernameChanged = onProfileUsernameChanged,
                    onProfileNameChanged = onProfileNameChanged,
                    onProfileEmailChanged = onProfileEmailChanged,
                    onProfilePhoneChanged = onProfilePhoneChanged,
                    onSaveProfileSelected = onSaveProfileSelected,
                    modifier = Modifier.weight(1f)
                )
                // Password change panel, pinned to the same fixed width as the hero.
                ProfileAccountActions(
                    state = state,
                    onCurrentPasswordChanged = onCurrentPasswordChanged,
                    onNewPasswordChanged = onNewPasswordChanged,
                    onConfirmNewPasswordChanged = onConfirmNewPasswordChanged,
                    onChangePasswordSelected = onChangePasswordSelected,
                    modifier = Modifier.width(sidePanelWidth)
                )
            }
        } else {
            // Narrow fallback. Each section is its own lazy item, and only the bottom padding
            // includes the inset taken from ProfileScreen.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = PririVikTheme.tokens.spacing.lg,
                    top = PririVikTheme.tokens.spacing.lg,
                    end = PririVikTheme.tokens.spacing.lg,
                    bottom = bottomContentPadding
                ),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg)
            ) {
                item {
                    // No width modifier is passed here, so the hero uses its own default modifier
                    // inside the list item.
                    ProfileHero(
                        profile = profile,
                        isChangingAvatar = state.isPickingAvatar || state.isUploadingAvatar,
                        avatarChangeError = state.avatarChangeError,
                        avatarChanged = state.avatarChangeSucceeded,
                        onChangeAvatarSelected = onChangeAvatarSelected,
                        onAvatarLongClick = remember(onPublicProfileSelected, profile) {
                            { onPublicProfileSelected(profile.id, null) }
                        }
                    )
                }
                item {
                    ProfileDetails(
                        state = state,
                        profile = profile,
                        onProfileUsernameChanged = onProfileUsernameChanged,
                        onProfileNameChanged = onProfileNameChanged,
                        onProfileEmailChanged = onProfileEmailChanged,
                        onProfilePhoneChanged = onProfilePhoneChanged,
                        onSaveProfileSelected = onSaveProfileSelected
                    )
                }
                item {
                    // Password fields sit last in the column, so they are the first section pushed
                    // off screen on short displays.
                    ProfileAccountActions(
                        state = state,
                        onCurrentPasswordChanged = onCurrentPasswordChanged,
                        onNewPasswordChanged = onNewPasswordChanged,
                        onConfirmNewPasswordChanged = onConfirmNewPasswordChanged,
                        onChangePasswordSelected = onChangePasswordSelected
                    )
                }
            }
        }
    }
}
