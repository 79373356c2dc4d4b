/*
 * Lays out the main shell as one Material 3 Scaffold driven entirely by its parameters. The caller
 * owns all screen state and receives every user choice through callbacks, while the scaffold keeps
 * only whether the profile menu and the logout confirmation are showing. The top bar picks one
 * leading element and shows the title and date, the credit balance, and an avatar that opens the
 * profile menu. The menu's items depend on admin mode, impersonation and in-progress flags.
 * Beneath the top bar a banner reports impersonation or admin mode, the bottom bar iterates the
 * fixed tab list, and the logout dialog is drawn after the scaffold.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.features.credits.domain.CreditAmount
import com.elvorix.pririvik.features.credits.presentation.localizedText
import com.elvorix.pririvik.features.support.domain.SupportType
import androidx.compose.runtime.collectAsState
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/*
 * The main shell's frame: the top bar (title, back, date, credits, profile menu), the bottom tabs
 * with the home badge, the snackbars and the content of the selected tab.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainScaffold(
    selectedTab: MainTab,
    title: String,
    subtitle: String?,
    leadingIcon: ImageVector?,
    leadingImageUrl: String?,
    leadingImageResource: DrawableResource?,
    showBackButton: Boolean,
    userName: String,
    userAvatarUrl: String?,
    currentDateText: String,
    isAdminMode: Boolean,
    canEnterAdminMode: Boolean,
    canImpersonateUsers: Boolean,
    isEnteringAdminMode: Boolean,
    isExitingAdminMode: Boolean,
    impersonatedUser: MainImpersonatedUserUiState?,
    isStoppingImpersonation: Boolean,
    stopImpersonationFailed: Boolean,
    profileMenuOpenSignal: Int,
    isProfileSelected: Boolean,
    homePendingActionsCount: Int,
    snackbarHostState: SnackbarHostState,
    availableCredits: CreditAmount?,
    pendingCredits: CreditAmount?,
    onTabSelected: (MainTab) -> Unit,
    onProfileSelected: () -> Unit,
    onOwnPublicProfileSelected: (() -> Unit)?,
    onSettingsSelected: () -> Unit,
    onShareAppSelected: () -> Unit,
    canShareApp: Boolean,
    onSupportFormSelected: (SupportType) -> Unit,
    onMySupportSelected: () -> Unit,
    onAboutSelected: () -> Unit,
    onAdminDashboardSelected: () -> Unit,
    onCreditsSelected: () -> Unit,
    onUserSessionsSelected: () -> Unit,
    onAdminUsersSelected: () -> Unit,
    onAdminSupportSelected: () -> Unit,
    onLogoutSelected: () -> Unit,
    onHomeSelected: () -> Unit,
    onBack: () -> Unit,
    onEnterAdminModeSelected: () -> Unit,
    onExitAdminModeSelected: () -> Unit,
    onImpersonateSelected: () -> Unit,
    onStopImpersonationSelected: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Collected so the credit amounts are rendered again in the new language when it changes.
    val language by LocalTranslationManager.current.currentLanguage.collectAsState()
    // This is local UI state only. remember keeps it across recompositions, but it resets when the
    // scaffold leaves composition.
    var menuOpen by remember { mutableStateOf(false) }
    var confirmLogout by remember { mutableStateOf(false) }
    // Lets the caller open the menu from outside. The effect restarts whenever the signal value
    // changes, and any value above zero opens the menu, including a value already set at first
    // composition. Example: 0 leaves the menu closed and 1 opens it; after the user dismisses it,
    // a later 2 opens it again, but sending 1 a second time does nothing.
    LaunchedEffect(profileMenuOpenSignal) { if (profileMenuOpenSignal > 0) menuOpen = true }
    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            Column {
                TopAppBar(
                    navigationIcon = {
                        when {
                            // The first true branch wins: back button, then remote image, then
                            // local image, then icon. With none of them the slot stays empty. The
                            // local resource is also passed as the remote image's fallback
                            // painter.
                            showBackButton -> IconButton(onClick = onBack) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, translatedString(TranslationKey.MainNavigateBack))
                            }
                            leadingImageUrl != null -> RemoteImage(
                                url = leadingImageUrl,
                                contentDescription = null,
                                modifier = Modifier.size(32.dp),
                                fallbackPainter = leadingImageResource?.let { painterResource(it) },
                            )
                            leadingImageResource != null -> Image(painterResource(leadingImageResource), null, Modifier.size(32.dp))
                            // The icon doubles as a home button and uses the title as its
                            // accessible description.
                            leadingIcon != null -> IconButton(onClick = onHomeSelected) { Icon(leadingIcon, title) }
                        }
                    },
                    title = {
                        Column {
                            Text(title, style = MaterialTheme.typography.titleMedium)
                            // A subtitle, when given, takes the place of the date line.
                            Text(subtitle ?: currentDateText, style = MaterialTheme.typography.bodySmall)
                        }
                    },
                    actions = {
                        if (availableCredits != null) {
                            // Shown only once the available balance is known. A pending amount is
                            // appended, so texts A and P read "A (+P)". In both cases the button
                            // opens the credits screen.
                            TextButton(onClick = onCreditsSelected) {
                                Text(
                                    availableCredits.localizedText(language) +
                                        (pendingCredits?.let { " (+" + it.localizedText(language) + ")" } ?: ""),
                                )
                            }
                        }
                        Box {
                            val openMenuLabel = translatedString(TranslationKey.MainOpenProfileMenu)
                            // The whole avatar row is the menu trigger and carries a translated
                            // content description for accessibility services.
                            Row(
                                modifier = Modifier
                                    .clickable { menuOpen = true }
                                    .semantics { contentDescription = openMenuLabel },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A blank name, including an empty one, falls back to a translated
                                // placeholder.
                                UserAvatar(
                                    displayName = userName.ifBlank { translatedString(TranslationKey.MainUserFallback) },
                                    avatarUrl = userAvatarUrl,
                                )
                            }
                            // Tapping outside closes the menu without running any action.
                            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                                // Local helper that makes each entry close the menu before running
                                // its action. This is also what hides the menu when logout only
                                // raises the confirmation dialog.
                                @Composable
                                fun item(key: TranslationKey, enabled: Boolean = true, action: () -> Unit) =
                                    DropdownMenuItem(
                                        text = { Text(translatedString(key)) },
                                        enabled = enabled,
                                        onClick = { menuOpen = false; action() },
                                    )
                                // Disabled while the profile screen is already selected. The
                                // public-profile entry appears only when its callback is supplied.
                                item(TranslationKey.MainProfile, !isProfileSelected, onProfileSelected)
                                onOwnPublicProfileSelected?.let { item(TranslationKey.PublicProfileViewOwnAction, action = it) }
                                item(TranslationKey.CreditsTitle, action = onCreditsSelected)
                                item(TranslationKey.MainSettings, action = onSettingsSelected)
                                // Kept in the list but disabled when sharing is not possible.
                                item(TranslationKey.SettingsShareAppAction, canShareApp, onShareAppSelected)
                                // Both support entries share one callback and differ only in the
                                // SupportType they pass.
                                item(TranslationKey.SupportReportProblem) { onSupportFormSelected(SupportType.Problem) }
                                item(TranslationKey.SupportSendSuggestion) { onSupportFormSelected(SupportType.Suggestion) }
                                item(TranslationKey.SupportMyRequests, action = onMySupportSelected)
                                item(TranslationKey.SettingsAbout, action = onAboutSelected)
                                // In admin mode the menu shows the admin screens and the exit
                                // action, with impersonation only for users allowed to use it.
                                // Outside admin mode the enter action appears only when allowed.
                                // Enter and exit are disabled while their request runs, so a
                                // repeated tap cannot start another.
                                if (isAdminMode) {
                                    item(TranslationKey.AdminDashboardTitle, action = onAdminDashboardSelected)
                                    item(TranslationKey.AdminUsersTitle, action = onAdminUsersSelected)
                                    item(TranslationKey.AdminUserSessionsTitle, action = onUserSessionsSelected)
                                    item(TranslationKey.SupportAdminTitle, action = onAdminSupportSelected)
                                    if (canImpersonateUsers) item(TranslationKey.ProfileImpersonateAction, action = onImpersonateSelected)
                                    item(TranslationKey.ProfileExitAdminModeAction, !isExitingAdminMode, onExitAdminModeSelected)
                                } else if (canEnterAdminMode) {
                                    item(TranslationKey.ProfileEnterAdminModeAction, !isEnteringAdminMode, onEnterAdminModeSelected)
                                }
                                // This is not tied to admin mode: whenever a user is being
                                // impersonated, the stop action is offered, disabled while
                                // stopping.
                                if (impersonatedUser != null) {
                                    item(TranslationKey.ProfileStopImpersonationAction, !isStoppingImpersonation, onStopImpersonationSelected)
                                }
                                // Logout never calls onLogoutSelected directly; it only raises the
                                // confirmation dialog below.
                                item(TranslationKey.MainLogout) { confirmLogout = true }
                            }
                        }
                    },
                )
                // The impersonation banner takes precedence over the admin-mode notice, so with
                // both active only the impersonation line and its stop button show. A failed stop
                // adds a message under it.
                if (impersonatedUser != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            translatedString(TranslationKey.ProfileImpersonateTarget) + ": " + impersonatedUser.username,
                            modifier = Modifier.weight(1f),
                        )
                        // Same action as the menu entry and disabled under the same condition, so
                        // stopping is possible without opening the menu.
                        TextButton(onClick = onStopImpersonationSelected, enabled = !isStoppingImpersonation) {
                            Text(translatedString(TranslationKey.ProfileStopImpersonationAction))
                        }
                    }
                    // Shown only while impersonation is still active, since it sits inside the
                    // impersonation branch.
                    if (stopImpersonationFailed) Text(translatedString(TranslationKey.ProfileStopImpersonationFailed))
                } else if (isAdminMode) {
                    Text(translatedString(TranslationKey.MainAdminModeActive))
                }
            }
        },
        bottomBar = {
            NavigationBar {
                // Home is routed through onHomeSelected and every other tab through onTabSelected.
                // Only Home carries a badge, showing the raw count when it is above zero: 3 shows
                // "3" and 0 shows none. A tab without a primaryTopBarIcon gets no icon.
                MainBottomNavigationTabs.forEach { tab ->
                    NavigationBarItem(
                        selected = tab == selectedTab,
                        onClick = { if (tab == MainTab.Home) onHomeSelected() else onTabSelected(tab) },
                        icon = {
                            BadgedBox(badge = {
                                if (tab == MainTab.Home && homePendingActionsCount > 0) Badge { Text("$homePendingActionsCount") }
                            }) { tab.primaryTopBarIcon()?.let { Icon(it, null) } }
                        },
                        label = { Text(tabLabel(tab)) },
                    )
                }
            }
        },
    ) { padding -> content(padding) }
    // Both buttons and outside dismissal clear the flag; only the confirm button goes on to call
    // onLogoutSelected.
    if (confirmLogout) {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { confirmLogout = false },
            title = { Text(translatedString(TranslationKey.MainLogoutConfirmTitle)) },
            text = { Text(translatedString(TranslationKey.MainLogoutConfirmMessage)) },
            confirmButton = {
                TextButton(onClick = { confirmLogout = false; onLogoutSelected() }) {
                    Text(translatedString(TranslationKey.MainLogoutConfirmAction))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = false }) { Text(translatedString(TranslationKey.MainLogoutCancelAction)) }
            },
        )
    }
}
