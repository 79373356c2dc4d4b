/*
 * Creates the Android-side services in one process-wide object and passes them, with the HTTP data
 * sources, to Koin when the process starts. The platform services are lazy properties, so each is
 * built on first access and then reused. onCreate reads biometricAccessManager,
 * notificationSettingsManager, deviceLocationProvider and avatarImagePicker to pass them to
 * initKoin, so these properties return the instances Koin was given. soundSettingsManager and
 * audioPlayer are built only when something reads them. The biometric manager and the location
 * provider read currentActivity through a lambda each time they need it, so they see whichever
 * activity is resumed at that moment.
 */
package com.elvorix.pririvik

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.elvorix.pririvik.core.audio.AndroidAppSoundPreferenceStore
import com.elvorix.pririvik.core.audio.AndroidAudioPlayer
import com.elvorix.pririvik.core.audio.SoundSettingsManager
import com.elvorix.pririvik.core.di.BackendRemoteDataSources
import com.elvorix.pririvik.core.di.initKoin
import com.elvorix.pririvik.core.location.AndroidDeviceLocationProvider
import com.elvorix.pririvik.core.location.AndroidExternalMapLauncher
import com.elvorix.pririvik.core.location.mapProviderConfigFromSettings
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.AndroidAppNotificationPreferenceStore
import com.elvorix.pririvik.core.notifications.AndroidAttendanceChangeNotifier
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler
import com.elvorix.pririvik.core.notifications.AndroidNewClubEventNotifier
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.admin.dashboard.data.HttpAdminDashboardRemoteDataSource
import com.elvorix.pririvik.features.admin.users.data.HttpAdminUsersRemoteDataSource
import com.elvorix.pririvik.features.admin.usersessions.data.HttpUserSessionsRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.HttpClubsRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.HttpAppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.credits.data.HttpCreditsRemoteDataSource
import com.elvorix.pririvik.features.login.AndroidAuthSessionStore
import com.elvorix.pririvik.features.login.AndroidBiometricAccessManager
import com.elvorix.pririvik.features.login.AndroidBiometricAccessPreferenceStore
import com.elvorix.pririvik.features.login.AndroidClientSessionInfoProvider
import com.elvorix.pririvik.features.login.data.HttpAuthRemoteDataSource
import com.elvorix.pririvik.features.profile.AndroidAvatarImagePicker
import com.elvorix.pririvik.features.profile.data.HttpUserProfileRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.support.data.HttpSupportRemoteDataSource
import kotlinx.coroutines.MainScope

/**
 * The application named in the manifest: builds the Android implementations, the backend data
 * sources on one HttpClient and the service URL setting, and starts Koin once per process.
 */
class PririVikApplication : Application() {
    /** The resumed activity, set and cleared by MainActivity. */
    var currentActivity: Activity? = null

    val avatarImagePicker by lazy { AndroidAvatarImagePicker(this) }
    /**
     * audioPlayer reads this property, so the player and any other reader share one settings
     * manager.
     */
    val soundSettingsManager by lazy { SoundSettingsManager(AndroidAppSoundPreferenceStore(this)) }
    /**
     * The player gets its own MainScope, which runs on the main dispatcher with a SupervisorJob.
     */
    val audioPlayer by lazy { AndroidAudioPlayer(this, soundSettingsManager, MainScope()) }
    val biometricAccessManager by lazy {
        AndroidBiometricAccessManager(this, AndroidBiometricAccessPreferenceStore(this)) {
            // The lambda is evaluated on each call. It gives null when no activity is resumed or
            // when the resumed one is not a FragmentActivity.
            currentActivity as? FragmentActivity
        }
    }
    val notificationSettingsManager by lazy {
        // The preference store and the four schedulers and notifiers are all built on this
        // application, so none of them holds an activity.
        NotificationSettingsManager(
            AndroidAppNotificationPreferenceStore(this),
            AndroidPendingAttendanceReminderScheduler(this),
            AndroidAttendanceConfirmationReminderScheduler(this),
            AndroidAttendanceChangeNotifier(this),
            AndroidNewClubEventNotifier(this),
        )
    }
    /**
     * currentActivity is read when a request is made. With no resumed activity and no granted
     * permission, AndroidDeviceLocationProvider reports PermissionDenied.
     */
    val deviceLocationProvider by lazy { AndroidDeviceLocationProvider(this) { currentActivity } }

    override fun onCreate() {
        super.onCreate()
        // One client is shared by every remote data source below, so they all use the same OkHttp
        // engine and JSON configuration.
        val httpClient = createApiHttpClient()
        // The base URL comes from the backend_service_url string resource, and every data source
        // below receives this same config object.
        val config = BackendServiceConfig(getString(R.string.backend_service_url))
        // Android calls onCreate once per process before any activity is created, so the Koin
        // graph is ready by the time MainActivity starts.
        initKoin(
            appPlatform = AppPlatform.Android,
            backendRemoteDataSources = BackendRemoteDataSources(
                configuration = HttpAppConfigurationRemoteDataSource(config, AppPlatform.Android, httpClient),
                auth = HttpAuthRemoteDataSource(config, httpClient),
                credits = HttpCreditsRemoteDataSource(config, httpClient),
                userProfile = HttpUserProfileRemoteDataSource(config, httpClient),
                adminDashboard = HttpAdminDashboardRemoteDataSource(config, httpClient),
                userSessions = HttpUserSessionsRemoteDataSource(config, httpClient),
                adminUsers = HttpAdminUsersRemoteDataSource(config, httpClient),
                support = HttpSupportRemoteDataSource(config, httpClient),
                clubs = HttpClubsRemoteDataSource(config, httpClient),
                agenda = HttpAgendaRemoteDataSource(config, httpClient),
                sportEvent = HttpSportEventRemoteDataSource(config, httpClient),
                sportEventEditor = HttpSportEventEditorRemoteDataSource(config, httpClient),
            ),
            authSessionStore = AndroidAuthSessionStore(this),
            clientSessionInfoProvider = AndroidClientSessionInfoProvider(this),
            biometricAccessManager = biometricAccessManager,
            mapProviderConfig = mapProviderConfigFromSettings(this),
            notificationSettingsManager = notificationSettingsManager,
            deviceLocationProvider = deviceLocationProvider,
            externalMapLauncher = AndroidExternalMapLauncher(this),
            avatarImagePicker = avatarImagePicker,
        )
    }
}
