/*
 * Builds the Settings tab from flows held by managers from composition locals, plus a view model
 * and a biometric manager from Koin. Each control shows its manager's current value and calls that
 * manager's setter, and the new value comes back through collectAsState. Only the biometric switch
 * goes through a coroutine, and any message it reports is kept in a local state holder. The update
 * section is shared with the About tab and takes a reload path on web and a check-and-download
 * path elsewhere. The row helpers make the whole row the click target and leave the inner radio or
 * switch display-only.
 */
package com.elvorix.pririvik.features.settings.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.LocalSoundSettingsManager
import com.elvorix.pririvik.core.designsystem.theme.AppThemeMode
import com.elvorix.pririvik.core.designsystem.theme.LocalThemeModeManager
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.notifications.LocalNotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.core.platform.AppUpdateState
import com.elvorix.pririvik.core.platform.LocalAppReloadManager
import com.elvorix.pririvik.core.platform.LocalAppUpdateManager
import com.elvorix.pririvik.features.login.domain.BiometricAccessAvailability
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The Settings tab: every choice is written straight to its manager, which saves it in its own
 * preference store, so nothing here keeps a copy of its own.
 */
@Composable
fun SettingsRoute(
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    username: String,
    canManageCurrentSportEvent: Boolean,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = koinViewModel(),
    biometricAccessManager: BiometricAccessManager = koinInject(),
) {
    // These managers are read from composition locals provided above this route rather than
    // injected.
    val translationManager = LocalTranslationManager.current
    val themeModeManager = LocalThemeModeManager.current
    val soundSettingsManager = LocalSoundSettingsManager.current
    val notificationSettingsManager = LocalNotificationSettingsManager.current
    // None of these values is copied into local state; a setter call shows up only once the
    // manager's flow emits the new value.
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    val currentThemeMode by themeModeManager.currentThemeMode.collectAsState()
    val soundEnabled by soundSettingsManager.soundEnabled.collectAsState()
    val soundVolume by soundSettingsManager.soundVolume.collectAsState()
    val pendingAttendanceReminderEnabled by notificationSettingsManager.pendingAttendanceReminderEnabled.collectAsState()
    val attendanceConfirmationReminderEnabled by
        notificationSettingsManager.attendanceConfirmationReminderEnabled.collectAsState()
    val attendanceChangeNotificationsEnabled by
        notificationSettingsManager.attendanceChangeNotificationsEnabled.collectAsState()
    val newClubEventNotificationsEnabled by notificationSettingsManager.newClubEventNotificationsEnabled.collectAsState()
    val biometricAccessAvailability by biometricAccessManager.availability.collectAsState()
    val biometricAccessEnabled by biometricAccessManager.enabled.collectAsState()
    // The MutableState itself is handed to the biometric manager so it can write an error key into
    // it; null means no message. It is plain remember, so the message clears when the route leaves
    // composition.
    val biometricMessageKey = remember { mutableStateOf<TranslationKey?>(null) }
    // Coroutines launched here are cancelled when the route leaves composition, including a
    // biometric update still running.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(PririVikTheme.tokens.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        SettingsSectionTitle(TranslationKey.MainLanguage)
        // One radio row per language, in enum order; the row is selected when it equals the
        // collected current language.
        AppLanguage.entries.forEach { language ->
            SettingsChoiceRow(
                label = translatedString(language.displayNameKey),
                selected = language == currentLanguage,
                onSelected = { translationManager.setLanguage(language) },
            )
        }

        SettingsSectionTitle(TranslationKey.MainTheme)
        AppThemeMode.entries.forEach { themeMode ->
            SettingsChoiceRow(
                label = translatedString(themeMode.labelKey),
                selected = themeMode == currentThemeMode,
                onSelected = { themeModeManager.setThemeMode(themeMode) },
            )
        }

        SettingsSectionTitle(TranslationKey.MainSound)
        SettingsSwitchRow(
            titleKey = TranslationKey.SoundEnabled,
            descriptionKey = TranslationKey.SoundEnabledDescription,
            checked = soundEnabled,
            onCheckedChange = soundSettingsManager::setSoundEnabled,
        )
        Text(text = translatedString(TranslationKey.SoundVolume), style = MaterialTheme.typography.bodyLarge)
        // The slider's position is the stored volume, so while dragging, each change is rounded
        // and saved. A drag to 42.6 saves 43, and the thumb shows 43 once the flow emits. It is
        // disabled when sound is off but keeps its value.
        Slider(
            value = soundVolume.toFloat(),
            onValueChange = { volume -> soundSettingsManager.setSoundVolume(volume.roundToInt()) },
            enabled = soundEnabled,
            valueRange = 0f..100f,
        )

        SettingsSectionTitle(TranslationKey.MainNotifications)
        SettingsSwitchRow(
            titleKey = TranslationKey.PendingAttendanceReminderEnabled,
            descriptionKey = TranslationKey.PendingAttendanceReminderEnabledDescription,
            checked = pendingAttendanceReminderEnabled,
            onCheckedChange = notificationSettingsManager::setPendingAttendanceReminderEnabled,
        )
        SettingsSwitchRow(
            titleKey = TranslationKey.AttendanceConfirmationReminderEnabled,
            descriptionKey = TranslationKey.AttendanceConfirmationReminderEnabledDescription,
            checked = attendanceConfirmationReminderEnabled,
            onCheckedChange = notificationSettingsManager::setAttendanceConfirmationReminderEnabled,
        )
        // Attendance changes are about the events a manager looks after, so only managers see it.
        if (canManageCurrentSportEvent) {
            // Managers see this switch, but the setting itself stays stored for other users, who
            // simply don't see the row.
            SettingsSwitchRow(
                titleKey = TranslationKey.AttendanceChangeNotificationsEnabled,
                descriptionKey = TranslationKey.AttendanceChangeNotificationsEnabledDescription,
                checked = attendanceChangeNotificationsEnabled,
                onCheckedChange = notificationSettingsManager::setAttendanceChangeNotificationsEnabled,
            )
        }
        SettingsSwitchRow(
            titleKey = TranslationKey.NewClubEventNotificationsEnabled,
            descriptionKey = TranslationKey.NewClubEventNotificationsEnabledDescription,
            checked = newClubEventNotificationsEnabled,
            onCheckedChange = notificationSettingsManager::setNewClubEventNotificationsEnabled,
        )

        SettingsSectionTitle(TranslationKey.MainSecurity)
        // An enabled access can always be switched off, even when the device lost its biometrics.
        SettingsSwitchRow(
            titleKey = TranslationKey.BiometricAccess,
            descriptionKey = TranslationKey.BiometricAccessDescription,
            checked = biometricAccessEnabled,
            enabled = biometricAccessEnabled ||
                biometricAccessAvailability == BiometricAccessAvailability.Available,
            onCheckedChange = { requested ->
                coroutineScope.launch {
                    // toggleable passes the negated current value, so requested is the state the
                    // user asked for. The switch keeps showing the manager's enabled flow, so it
                    // flips only if the manager reports the change.
                    biometricAccessManager.updateBiometricAccess(requested, biometricMessageKey)
                }
            },
        )
        // The message stays until the manager writes null into the holder.
        biometricMessageKey.value?.let { key ->
            Text(
                text = translatedString(key),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        SettingsSectionTitle(TranslationKey.SettingsAbout)
        // This is the same composable the About tab uses, fed by the same view model type.
        AppUpdateSection(appPlatform = appPlatform, appInfo = appInfo, viewModel = viewModel)
    }
}

/**
 * Installed version, then either the web reload or the update check and the download of a newer
 * published version through the platform's update manager.
 */
@Composable
internal fun AppUpdateSection(
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    viewModel: SettingsViewModel,
) {
    // The state flow is collected here as well, so this section can be placed in either tab
    // without the caller passing state down.
    val updateUiState by viewModel.updateUiState.collectAsState()
    Text(
        text = translatedString(TranslationKey.SettingsCurrentVersionFormat, mapOf("version" to appInfo.versionName)),
        style = MaterialTheme.typography.bodyLarge,
    )
    // On web the section offers only a reload, and the early return skips the update status and
    // the check button.
    if (appPlatform == AppPlatform.Web) {
        val appReloadManager = LocalAppReloadManager.current
        Text(
            text = translatedString(TranslationKey.SettingsWebReloadDescription),
            style = MaterialTheme.typography.bodyMedium,
        )
        Button(onClick = appReloadManager::reloadApplication) {
            Text(text = translatedString(TranslationKey.SettingsReloadWebAction))
        }
        return
    }
    // Only UpdateAvailable carries data, the published version and the download URL; the other
    // statuses are single values.
    when (val status = updateUiState.status) {
        // Before the first check, only the button below is shown.
        SettingsUpdateStatus.NotChecked -> Unit
        SettingsUpdateStatus.Checking -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        SettingsUpdateStatus.UpToDate -> Text(text = translatedString(TranslationKey.SettingsNoUpdateAvailable))
        SettingsUpdateStatus.Unavailable -> Text(
            text = translatedString(TranslationKey.SettingsUpdateCheckError),
            color = MaterialTheme.colorScheme.error,
        )
        is SettingsUpdateStatus.UpdateAvailable -> {
            Text(
                text = translatedString(
                    TranslationKey.SettingsUpdateAvailableFormat,
                    mapOf("version" to status.publishedVersion),
                ),
            )
            // The download has its own state in the platform update manager, separate from the
            // view model's check status.
            AppUpdateDownload(updateUrl = status.updateUrl)
        }
    }
    // The button stays available after a result, including UpdateAvailable, so the user can check
    // again; it is disabled only while a check runs.
    Button(
        onClick = { viewModel.checkForUpdate(appInfo) },
        enabled = updateUiState.status != SettingsUpdateStatus.Checking,
    ) {
        Text(text = translatedString(TranslationKey.SettingsCheckUpdateAction))
    }
}

/**
 * Drives a download from the platform update manager's own state flow. Idle and Failed both show
 * the update button, so after a failure the same button retries with the same URL, under an error
 * line. Checking and Installing show only text, and Downloading shows a bar that is determinate
 * when the state carries a progress value.
 */
@Composable
private fun AppUpdateDownload(updateUrl: String) {
    val appUpdateManager = LocalAppUpdateManager.current
    val appUpdateState by appUpdateManager.state.collectAsState()
    when (val state = appUpdateState) {
        AppUpdateState.Idle, AppUpdateState.Failed -> {
            if (state == AppUpdateState.Failed) {
                Text(
                    text = translatedString(TranslationKey.LoadingUpdateDownloadFailed),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Button(onClick = { appUpdateManager.requestUpdate(updateUrl) }) {
                Text(text = translatedString(TranslationKey.LoadingUpdateAction))
            }
        }
        AppUpdateState.Checking -> Text(text = translatedString(TranslationKey.LoadingUpdateChecking))
        is AppUpdateState.Downloading -> {
            Text(text = translatedString(TranslationKey.LoadingUpdateDownloading))
            // Copying progress into a local val lets the null check smart-cast it for the lambda
            // below.
            val progress = state.progress
            if (progress != null) {
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            } else {
                // Without a progress value the bar is indeterminate.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
        AppUpdateState.Installing -> Text(text = translatedString(TranslationKey.LoadingUpdateInstalling))
    }
}

/**
 * A section heading in the primary colour, also used by the About tab.
 */
@Composable
internal fun SettingsSectionTitle(titleKey: TranslationKey) {
    Text(
        text = translatedString(titleKey),
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}

/**
 * The whole row is one selectable element with the radio role, and the RadioButton has no click
 * handler, so a tap anywhere selects the item and accessibility services see a single radio. The
 * row never changes selected itself; the caller's state decides it.
 */
@Composable
private fun SettingsChoiceRow(
    label: String,
    selected: Boolean,
    onSelected: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onSelected, role = Role.RadioButton),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        RadioButton(selected = selected, onClick = null)
        Text(text = label, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The row is the only toggle target: toggleable calls onCheckedChange with the negated checked
 * value, and the Switch has no handler. enabled applies to both, so a disabled row neither reacts
 * nor looks active. The checked state comes only from the caller.
 */
@Composable
private fun SettingsSwitchRow(
    titleKey: TranslationKey,
    descriptionKey: TranslationKey,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        // Weight 1 lets the text take the leftover width and wrap, keeping the switch at the end
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = translatedString(titleKey), style = MaterialTheme.typography.bodyLarge)
            Text(
                text = translatedString(descriptionKey),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}
