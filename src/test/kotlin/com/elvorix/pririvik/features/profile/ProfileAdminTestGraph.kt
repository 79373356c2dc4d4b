/*
 * Assembles the profile and admin view models for tests from real repositories over HTTP. All of
 * them share the auth repository and session expiration manager of one AuthTestGraph, so every
 * request runs under that graph's session. PickedAvatar stands in for the photo picker, and tests
 * can change its image between calls. awaitState lets a test wait on any StateFlow by running the
 * Robolectric main looper.
 */
package com.elvorix.pririvik.features.profile

import android.os.Looper
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.admin.dashboard.data.HttpAdminDashboardRemoteDataSource
import com.elvorix.pririvik.features.admin.dashboard.data.RemoteAdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.GetAdminDashboardUseCase
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardViewModel
import com.elvorix.pririvik.features.admin.users.data.HttpAdminUsersRemoteDataSource
import com.elvorix.pririvik.features.admin.users.data.RemoteAdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.GetAdminUsersUseCase
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersViewModel
import com.elvorix.pririvik.features.admin.usersessions.data.HttpUserSessionsRemoteDataSource
import com.elvorix.pririvik.features.admin.usersessions.data.RemoteUserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.domain.GetUserSessionsUseCase
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsViewModel
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.profile.data.HttpUserProfileRemoteDataSource
import com.elvorix.pririvik.features.profile.data.RemoteUserProfileRepository
import com.elvorix.pririvik.features.profile.domain.AvatarImagePicker
import com.elvorix.pririvik.features.profile.domain.AvatarImagePickerResult
import com.elvorix.pririvik.features.profile.domain.ChangePasswordUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.GetPublicUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import com.elvorix.pririvik.features.profile.domain.UpdateUserAvatarUseCase
import com.elvorix.pririvik.features.profile.domain.UpdateUserProfileUseCase
import com.elvorix.pririvik.features.profile.presentation.ProfileViewModel
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileViewModel
import kotlinx.coroutines.flow.StateFlow
import org.robolectric.Shadows.shadowOf

/** The photo picker's answer: the image the user chose. */
class PickedAvatar(var image: SelectedAvatarImage? = null) : AvatarImagePicker {
    /**
     * Returns whatever image is set at call time, and Canceled while it is null, so a test sets
     * image before asking for an avatar change.
     */
    override suspend fun pickAvatarImage(): AvatarImagePickerResult =
        image?.let { AvatarImagePickerResult.Success(it) } ?: AvatarImagePickerResult.Canceled
}

/**
 * The profile and admin areas joined as core/di's profileModule and adminModule join them, over the
 * login area of [auth], against the backend at [serviceUrl].
 */
class ProfileAdminTestGraph(serviceUrl: String, val auth: AuthTestGraph = AuthTestGraph(serviceUrl)) {
    /**
     * One backend config is shared by all four HTTP data sources, and each data source gets its
     * own client from createApiHttpClient.
     */
    private val config = BackendServiceConfig(serviceUrl)
    /**
     * Public so tests can set the image the profile view model will receive.
     */
    val picker = PickedAvatar()
    /**
     * Every repository takes the auth graph's session expiration manager, so session expiry here
     * and in the login area goes through one manager.
     */
    private val profileRepository = RemoteUserProfileRepository(
        auth.authRepository, HttpUserProfileRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager,
    )
    private val dashboardRepository = RemoteAdminDashboardRepository(
        auth.authRepository, HttpAdminDashboardRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager,
    )
    private val usersRepository = RemoteAdminUsersRepository(
        auth.authRepository, HttpAdminUsersRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager,
    )
    private val sessionsRepository = RemoteUserSessionsRepository(
        auth.authRepository, HttpUserSessionsRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager,
    )

    /**
     * Each call builds a new view model over the shared repositories, so a second instance loads
     * the profile from the backend again. The arguments are positional and must follow the
     * constructor's order, including the impersonation use cases taken from the auth graph.
     */
    fun profileViewModel() = ProfileViewModel(
        GetCurrentUserProfileUseCase(profileRepository),
        GetCurrentSessionUseCase(auth.authRepository),
        auth.impersonate,
        auth.searchImpersonationTargets,
        auth.stopImpersonation,
        ChangePasswordUseCase(profileRepository),
        UpdateUserProfileUseCase(profileRepository),
        picker,
        UpdateUserAvatarUseCase(profileRepository),
    )

    fun publicProfileViewModel() = PublicUserProfileViewModel(GetPublicUserProfileUseCase(profileRepository))

    /**
     * The admin view models are built the same way and share the auth graph's session, so they act
     * as whichever user is logged in there.
     */
    fun dashboardViewModel() = AdminDashboardViewModel(GetAdminDashboardUseCase(dashboardRepository))

    fun usersViewModel() = AdminUsersViewModel(
        GetAdminUsersUseCase(usersRepository),
        DeactivateAdminUserUseCase(usersRepository),
        ActivateAdminUserUseCase(usersRepository),
        RewardAdminUserUseCase(usersRepository),
    )

    fun sessionsViewModel() = UserSessionsViewModel(GetUserSessionsUseCase(sessionsRepository))
}

/** Runs the main looper (where view models resume) until the state matches, as the UI would see it. */
fun <T> StateFlow<T>.awaitState(predicate: (T) -> Boolean): T {
    // Runs up to 1000 rounds of idling the main looper, checking value and sleeping 5 ms, about
    // five seconds in all; it returns the first matching value and otherwise fails with the last
    // one. The predicate is checked only after idling, so the first state seen is the one left
    // once pending main work has run.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        value.let { if (predicate(it)) return it }
        Thread.sleep(5)
    }
    error("State never matched: $value")
}
