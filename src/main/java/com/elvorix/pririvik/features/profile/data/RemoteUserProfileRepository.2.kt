package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.features.profile.domain.ActiveClub
import com.elvorix.pririvik.features.profile.domain.ChangePasswordResult
import com.elvorix.pririvik.features.profile.domain.PublicUserProfile
import com.elvorix.pririvik.features.profile.domain.PublicUserReview
import com.elvorix.pririvik.features.profile.domain.PublicUserSportRating
import com.elvorix.pririvik.features.profile.domain.UpdateAvatarResult
import com.elvorix.pririvik.features.profile.domain.UpdateProfileResult
import com.elvorix.pririvik.features.profile.domain.UserProfile
import com.elvorix.pririvik.features.profile.domain.UserProfileResult
import java.io.IOException

/**
 * Remote profile repository backed by the Pririvik API.
 *
 * @property apiClient API client used to load the active user's profile.
 */
class RemoteUserProfileRepository(
    private val apiClient: SupabaseApiClient,
) : UserProfileRepository {
    override suspend fun getProfile(): UserProfileResult = runCatchingProfileBoundary(
        primary = { UserProfileResult.Success(apiClient.getProfile().toDomain()) },
        mapFailure = userProfileExceptionMapper(),
    )

    /**
     * Only PublicProfileUnavailableException and IOException become result cases here. Any other
     * exception is rethrown from the mapper rather than turned into a result.
     */
    override suspend fun getPublicProfile(userId: String): PublicProfileResult = runCatchingProfileBoundary(
        primary = { PublicProfileResult.Success(apiClient.getPublicProfile(userId).toDomain()) },
        mapFailure = {
            when (it) {
                is PublicProfileUnavailableException -> PublicProfileResult.Unavailable
                is IOException -> PublicProfileResult.NetworkError
                else -> throw it
            }
        },
    )

    /**
     * The profile is loaded first and then written back as auth metadata in a second call. If the
     * load throws, the metadata call is never made, and runCatching returns that failure.
     */
    override suspend fun refreshCurrentUserMetadata(): Result<SessionUser> = runCatching {
        apiClient.updateCurrentAuthUserMetadata(apiClient.getProfile().toDomain().toSessionUser())
    }

    override suspend fun updateMfaState(encryptedBackupCodes: List<String>?): Result<SessionUser> = runCatching {
        apiClient.updateCurrentAuthMfaState(encryptedBackupCodes)
    }

    override suspend fun updateProfile(request: UpdateUserProfileRequest): UpdateProfileResult = runCatchingProfileBoundary(
        primary = { UpdateProfileResult.Success(apiClient.updateProfile(request.toDto()).toDomain()) },
        mapFailure = updateProfileExceptionMapper(),
    )

    override suspend fun updateAvatar(
        mimeType: String,
        imageBytes: SecureByteArray,
    ): UpdateAvatarResult = runCatchingProfileBoundary(
        primary = { UpdateAvatarResult.Success(apiClient.updateAvatar(mimeType = mimeType, imageBytes = imageBytes).toDomain()) },
        mapFailure = updateAvatarExceptionMapper(),
    )

    /**
     * The domain request is copied field by field into the DTO. Success is returned only after
     * changePassword returns without throwing.
     */
    override suspend fun changePassword(request: ChangePasswordRequest): ChangePasswordResult = runCatchingProfileBoundary(
        primary = {
            apiClient.changePassword(
                ChangePasswordRequestDto(
                    currentPassword = request.currentPassword,
                    newPassword = request.newPassword,
                ),
            )
            ChangePasswordResult.Success
        },
        mapFailure = changePasswordExceptionMapper(),
    )
}
