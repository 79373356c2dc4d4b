/*
 * Picks between the primary and secondary screen from the main UI state and animates between them.
 * mainRouteLambda80 reads the selected tab, reduces it to a secondary-or-not flag and keys
 * AnimatedContent on that flag. Each animated slot then hands its own flag, with every view model,
 * callback and state holder it was given, to mainRouteLambda80Content.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

// Builds the main screen content: an animated switch between the primary and secondary
// screens, wrapped in a surface.

@Composable
internal fun mainRouteLambda80(
    mainUiState: State<MainUiState>,
    viewModel: MainViewModel,
    supportViewModel: SupportViewModel,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    sessionChangeSignal: Int,
    pendingSupport: PendingSupportSummary?,
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    onSessionChanged: () -> Unit,
    refreshDashboardData: () -> Unit,
    openClubCallUpFromAgenda: (Long) -> Unit,
    openSportEventLocationFromAgenda: (Long) -> Unit,
    primaryPagerStateHolder: SaveableStateHolder,
    supportState: State<SupportUiState>,
    searchSportEventMapFocusTarget: MutableState<SportEventMapFocusTarget?>,
    selectedPrimaryTab: MainTab,
    padding: PaddingValues,
) {
    // The tab is read from mainUiState through mainRouteLambda1, not from selectedPrimaryTab,
    // which is only passed on unchanged.
    val selectedTab = mainRouteLambda1(mainUiState).selectedTab
    val showSecondaryScreen = isSecondaryScreen(selectedTab)
    // Only the Boolean is the animation key, so switching between two tabs that give the same flag
    // changes content without running this transition.
    AnimatedContent(
        targetState = showSecondaryScreen,
        modifier = Modifier.fillMaxSize(),
        transitionSpec = {
            val secondsScreen = targetState
            if (secondsScreen) {
                // Opening a secondary screen slides it in from the right edge (offset equals full
                // width) while fading in over 260 ms; the outgoing primary screen only fades out.
                slideInHorizontally(animationSpec = tween(260)) { it } + fadeIn(animationSpec = tween(260)) togetherWith
                    fadeOut(animationSpec = tween(260))
            } else {
                // Going back mirrors the forward case: the primary screen fades in while the
                // secondary one slides out to the right and fades.
                fadeIn(animationSpec = tween(260)) togetherWith
                    (slideOutHorizontally(animationSpec = tween(260)) { it } + fadeOut(animationSpec = tween(260)))
            }
        },
        label = "Main screen transition",
    ) { secondary ->
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            // Uses the slot's own `secondary` value rather than showSecondaryScreen, so during a
            // transition the leaving and entering contents each keep their own flag.
            mainRouteLambda80Content(secondary, viewModel, supportViewModel, appPlatform, appInfo, sessionChangeSignal, pendingSupport, padding, agendaViewModel, clubsViewModel, settingsViewModel, mainUiState, onSessionChanged, refreshDashboardData, openClubCallUpFromAgenda, openSportEventLocationFromAgenda, primaryPagerStateHolder, supportState, searchSportEventMapFocusTarget, selectedPrimaryTab)
        }
    }
}
