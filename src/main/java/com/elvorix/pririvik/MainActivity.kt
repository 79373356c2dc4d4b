/*
 * Hosts the app's single Compose tree: onCreate builds the translation and theme managers, pulls
 * shared services from PririVikApplication and passes them all into PririVikApp. Launch intents
 * become an AppLaunchTarget held in Compose state, so a target from onNewIntent reaches the
 * running UI, which clears it through onLaunchTargetConsumed. Each onResume registers this
 * activity as the application's current one and bumps foregroundRefreshSignal. The biometric
 * prompt texts are built lazily by a lambda, so they follow the language active when the prompt is
 * shown.
 */
package com.elvorix.pririvik

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.elvorix.pririvik.core.appinfo.AndroidAppInfoProvider
import com.elvorix.pririvik.core.designsystem.theme.AndroidAppThemePreferenceStore
import com.elvorix.pririvik.core.designsystem.theme.FixedFontScale
import com.elvorix.pririvik.core.designsystem.theme.ThemeModeManager
import com.elvorix.pririvik.core.i18n.AndroidAppLanguagePreferenceStore
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.loading.AndroidConnectivityChecker
import com.elvorix.pririvik.features.login.AndroidBiometricPromptText

class MainActivity : FragmentActivity() {
    /**
     * Set from onCreate and onNewIntent and reset to null by the UI once handled, so the same
     * target is not acted on twice.
     */
    private var launchTarget by mutableStateOf<AppLaunchTarget?>(null)
    /**
     * Kept so onResume can reach it; nulled in onDestroy.
     */
    private var appUpdateManager: AndroidAppUpdateManager? = null
    /**
     * Only ever incremented, so just the change matters: the first resume makes it 1, the next 2,
     * and each change reaches PririVikApp as a new value.
     */
    private var foregroundRefreshSignal by mutableStateOf(0)
    /**
     * Uses elapsedRealtime milliseconds and starts at 0; it is written only by a back press that
     * shows the hint.
     */
    private var lastBackPressTimestamp = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before setContent so the first composition already sees the target.
        launchTarget = intent.toAppLaunchTarget()
        val currentLanguage = AndroidAppLanguageProvider().currentLanguage()
        val languagePreferenceStore = AndroidAppLanguagePreferenceStore(applicationContext)
        // This one instance is captured by the biometric prompt lambda, the back callback and the
        // Compose tree, so they share one language state.
        val translationManager = TranslationManager(
            initialLanguage = currentLanguage,
            languagePreferenceStore = languagePreferenceStore
        )

        val themePreferenceStore = AndroidAppThemePreferenceStore(applicationContext)
        val themeModeManager = ThemeModeManager(themePreferenceStore)
        (application as PririVikApplication).avatarImagePicker.register(this@MainActivity)
        val soundSettingsManager = (application as PririVikApplication).soundSettingsManager
        val notificationSettingsManager = (application as PririVikApplication).notificationSettingsManager
        (application as PririVikApplication).biometricAccessManager.promptTextProvider = {
            AndroidBiometricPromptText(
                title = translationManager.translate(TranslationKey.BiometricAccess),
                subtitle = translationManager.translate(TranslationKey.BiometricAccessDescription),
                cancel = translationManager.translate(TranslationKey.AgendaFilterCancelDate)
            )
        }
        
        // From Android 13 on, this asks again on every creation while the permission is still
        // denied.
        requestNotificationPermissionIfNeeded()
        // The callback is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        configureDoubleBackToExit(translationManager)
        val appUpdateManager = AndroidAppUpdateManager(this)
        val appShareManager = AndroidAppShareManager(this)
        // Qualified because the local val of the same name shadows the property.
        this@MainActivity.appUpdateManager = appUpdateManager
        
        // Each remember keeps one instance across recompositions, so appInfo is read once rather
        // than on every recomposition.
        setContent {
            val connectivityChecker = remember { AndroidConnectivityChecker(applicationContext) }
            val appTranslationManager = remember { translationManager }
            val appThemeModeManager = remember { themeModeManager }
            val appSoundSettingsManager = remember { soundSettingsManager }
            val appInfo = remember { AndroidAppInfoProvider(applicationContext).currentAppInfo() }
            FixedFontScale {
                PririVikApp(
                    connectivityChecker = connectivityChecker,
                    appPlatform = AppPlatform.Android,
                    appInfo = appInfo,
                    translationManager = appTranslationManager,
                    themeModeManager = appThemeModeManager,
                    soundSettingsManager = appSoundSettingsManager,
                    notificationSettingsManager = notificationSettingsManager,
                    appAudioPlayer = (application as PririVikApplication).audioPlayer,
                    appUpdateManager = appUpdateManager,
                    appShareManager = appShareManager,
                    launchTarget = launchTarget,
                    onLaunchTargetConsumed = { launchTarget = null },
                    foregroundRefreshSignal = foregroundRefreshSignal,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (application as PririVikApplication).currentActivity = this
        foregroundRefreshSignal += 1
        // Runs on every resume, including the first, because onCreate has already set
        // appUpdateManager.
        appUpdateManager?.resumePendingInstallIfAllowed()
    }

    override fun onDestroy() {
        val currentApplication = application as PririVikApplication
        // Identity check: if a newer MainActivity has already resumed and replaced
        // currentActivity, destroying this one must not clear that newer reference.
        if (currentApplication.currentActivity === this) {
            currentApplication.currentActivity = null
        }
        appUpdateManager = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Results go first to deviceLocationProvider; only when it reports them unhandled do they
        // reach default handling, as with request code 4304.
        val handled = (application as PririVikApplication).deviceLocationProvider
            .onRequestPermissionsResult(requestCode, grantResults)
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls return this one rather than the
        // launching intent.
        setIntent(intent)
        // An unknown action yields null, which also drops any target the UI has not yet consumed.
        launchTarget = intent.toAppLaunchTarget()
    }

    private fun configureDoubleBackToExit(translationManager: TranslationManager) {
        // Cierra la actividad solo si se pulsa atrás dos veces dentro del umbral;
        // la primera pulsación muestra un aviso.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or
                    // stretch the window.
                    val now = SystemClock.elapsedRealtime()
                    // Example: a press at 10000 stores 10000 and shows the toast. A press at 11500
                    // gives 1500, which is within the 2000 limit, so the activity finishes. A
                    // press at 12500 instead gives 2500, so the toast shows again and the window
                    // restarts. A gap of exactly 2000 exits.
                    if (now - lastBackPressTimestamp <= BackPressExitThresholdMillis) {
                        finish()
                        return
                    }

                    lastBackPressTimestamp = now
                    Toast.makeText(
                        this@MainActivity,
                        translationManager.translate(TranslationKey.MainPressBackAgainToExit),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            },
        )
    }

    private fun requestNotificationPermissionIfNeeded() {
        // Below API 33 posting notifications needs no runtime permission, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        val isPermissionGranted = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        if (isPermissionGranted) {
            return
        }
        requestPermissions(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            NotificationPermissionRequestCode,
        )
    }

    private companion object {
        /**
         * Result codes for this request reach onRequestPermissionsResult.
         */
        const val NotificationPermissionRequestCode = 4304
        const val BackPressExitThresholdMillis = 2_000L
    }

    /**
     * Maps the intent action to a target; any other action, or a null action, gives null.
     */
    private fun Intent.toAppLaunchTarget(): AppLaunchTarget? =
        when (action) {
            "com.elvorix.pririvik.action.OPEN_AGENDA" ->
                AppLaunchTarget.Agenda
            "com.elvorix.pririvik.action.OPEN_ATTENDANCE_CHANGE" -> {
                // The three event actions need a non-blank sport_event_id; otherwise return null
                // leaves the whole function with no target. A missing or blank event_date_label
                // just becomes null.
                val eventId = getStringExtra("sport_event_id")
                    ?.takeIf { it.isNotBlank() }
                    ?: return null
                AppLaunchTarget.AttendanceChange(
                    sportEventId = eventId,
                    eventDateLabel = getStringExtra("event_date_label")?.takeIf { it.isNotBlank() },
                )
            }
            "com.elvorix.pririvik.action.OPEN_UPCOMING_EVENT" -> {
                val eventId = getStringExtra("sport_event_id")
                    ?.takeIf { it.isNotBlank() }
                    ?: return null
                AppLaunchTarget.UpcomingEvent(
                    sportEventId = eventId,
                    eventDateLabel = getStringExtra("event_date_label")?.takeIf { it.isNotBlank() },
                )
            }
            "com.elvorix.pririvik.action.OPEN_ATTENDANCE_CONFIRMATION" -> {
                val eventId = getStringExtra("sport_event_id")
                    ?.takeIf { it.isNotBlank() }
                    ?: return null
                AppLaunchTarget.PendingAttendance(
                    sportEventId = eventId,
                    eventDateLabel = getStringExtra("event_date_label")?.takeIf { it.isNotBlank() },
                )
            }
            else -> null
        }
}
