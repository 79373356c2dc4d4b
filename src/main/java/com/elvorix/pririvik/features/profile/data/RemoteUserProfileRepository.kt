package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.profile.domain.ChangePasswordResult
import com.elvorix.pririvik.features.profile.domain.PublicUserProfileResult
import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage
import com.elvorix.pririvik.features.profile.domain.UpdateAvatarResult
import com.elvorix.pririvik.features.profile.domain.UpdateProfileResult
import com.elvorix.pririvik.features.profile.domain.UserProfile
import com.elvorix.pririvik.features.profile.domain.UserProfileRepository
import com.elvorix.pririvik.features.profile.domain.UserProfileResult

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Talks to the profile service with the current access token and keeps the signed-in user's
 * profile cached in currentProfile.
 */
class RemoteUserProfileRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: UserProfileRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : UserProfileRepository {
    /**
     * Holds null until a profile is loaded, and goes back to null whenever an own-profile call is
     * rejected as unauthorized.
     */
    private val _currentProfile = MutableStateFlow<UserProfile?>(null)
    override val currentProfile: StateFlow<UserProfile?> = _currentProfile.asStateFlow()

    // Incremented on every avatar upload and appended to the returned avatar URL.
    private var avatarRefreshToken: Int = 0

    override suspend fun currentUserProfile(): UserProfileResult {
        return authRepository.executeAuthenticatedRequest(
            sessionExpirationManager = sessionExpirationManager,
            noActiveSession = UserProfileResult.NoActiveSession,
            networkError = UserProfileResult.NetworkError,
            unauthorizedFailure = { _currentProfile.value = null },
            unauthorizedPredicate = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            exceptionMapper = userProfileExceptionMapper(),
        ) { accessToken ->
            val profile = remoteDataSource.currentUserProfile(accessToken)
                .toDomain()
            // The cache is only replaced after mapping succeeds, so a failed fetch keeps the
            // previous profile.
            _currentProfile.value = profile
            UserProfileResult.Success(profile)
        }
    }

    override suspend fun publicUserProfile(
        userId: Int,
        sportId: Int?,
        offset: Int,
    ): PublicUserProfileResult {
        // No unauthorizedFailure is passed, so an unauthorized reply here leaves the caller's own
        // cached profile in place.
        return authRepository.executeAuthenticatedRequest(
            sessionExpirationManager = sessionExpirationManager,
            noActiveSession = PublicUserProfileResult.NoActiveSession,
            networkError = PublicUserProfileResult.NetworkError,
            unauthorizedPredicate = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            exceptionMapper = { throwable ->
                when (throwable) {
                    is PublicUserProfileNotFoundException -> PublicUserProfileResult.NotFound
                    is UserProfileUnavailableException,
                    is IOException,
                    -> PublicUserProfileResult.NetworkError
                    else -> throw throwable
                }
            },
        ) { accessToken ->
            PublicUserProfileResult.Success(
                remoteDataSource.publicUserProfile(
                    accessToken = accessToken,
                    userId = userId,
                    sportId = sportId,
                    postsOffset = offset,
                ).toDomain(),
            )
        }
    }

    override suspend fun updateAvatar(image: SelectedAvatarImage): UpdateAvatarResult {
        return authRepository.executeAuthenticatedRequest(
            sessionExpirationManager = sessionExpirationManager,
            noActiveSession = UpdateAvatarResult.NoActiveSession,
            networkError = UpdateAvatarResult.NetworkError,
            unauthorizedFailure = { _currentProfile.value = null },
            unauthorizedPredicate = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            exceptionMapper = updateAvatarExceptionMapper(),
        ) { accessToken ->
            val avatarUrl = remoteDataSource.updateAvatar(
                accessToken = accessToken,
                image = image,
            ).avatarUrl
            // The counter is bumped before the URL is built, so the first upload gets 1, the next
            // 2, and each upload hands back a different URL even when the server reuses the same
            // avatar path.
            avatarRefreshToken += 1
            val avatarUrlForRefresh = avatarUrl.withAvatarRefreshToken(avatarRefreshToken)
            // With no profile cached, the value stays null, yet the call still reports success
            // with the new URL.
            _currentProfile.update { profile ->
                profile?.copy(avatarUrl = avatarUrlForRefresh)
            }
            UpdateAvatarResult.Success(avatarUrlForRefresh)
        }
    }

    override suspend fun updateProfile(
        username: String,
        name: String,
        email: String,
        phone: String,
    ): UpdateProfileResult {
        return authRepository.executeAuthenticatedRequest(
            sessionExpirationManager = sessionExpirationManager,
            noActiveSession = UpdateProfileResult.NoActiveSession,
            networkError = UpdateProfileResult.NetworkError,
            unauthorizedFailure = { _currentProfile.value = null },
            unauthorizedPredicate = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            exceptionMapper = updateProfileExceptionMapper(),
        ) { accessToken ->
            val profile = remoteDataSource.updateProfile(
                accessToken = accessToken,
                username = username,
                name = name,
                email = email,
                phone = phone,
            ).toDomain()
            _currentProfile.value = profile
            // The auth repository gets the identity the server returned, not the submitted values,
            // so it matches the cached profile.
            authRepository.updateCurrentUserIdentity(
                userId = profile.id,
                username = profile.username,
                name = profile.name,
                email = profile.email,
            )
            UpdateProfileResult.Success(profile)
        }
    }

    override suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
    ): ChangePasswordResult {
        return authRepository.executeAuthenticatedRequest(
            sessionExpirationManager = sessionExpirationManager,
            noActiveSession = ChangePasswordResult.NoActiveSession,
            networkError = ChangePasswordResult.NetworkError,
            unauthorizedFailure = { _currentProfile.value = null },
            unauthorizedPredicate = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            exceptionMapper = changePasswordExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.changePassword(
                accessToken = accessToken,
                currentPassword = currentPassword,
                newPassword = newPassword,
            )
            // Once the server accepts the new password, the local session is cleared and then
            // expired, so a success here always leaves the user signed out.
            authRepository.clearCurrentSession()
            sessionExpirationManager.expireSession()
            ChangePasswordResult.Success
        }
    }
}
