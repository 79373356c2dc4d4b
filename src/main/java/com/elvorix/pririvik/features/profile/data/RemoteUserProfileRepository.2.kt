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
     * Keeps an unavailable profile apart from a network failure so each can be shown differently.
     * Any other error is rethrown, not turned into a result.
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
     * The profile must be fetched first, because its session view is what gets written into the
     * auth metadata. A failure in either call ends up in the Result.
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
     * Success is returned only after changePassword returns without throwing; its return value is
     * not used.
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

/**
 * Returns null or blank URLs unchanged; otherwise appends local_refresh, joining with "&" if a
 * query already exists. For example, "a.png" with 3 gives "a.png?local_refresh=3", and "a.png?v=1"
 * gives "a.png?v=1&local_refresh=3".
 */
internal fun String?.withAvatarRefreshToken(refreshToken: Int): String? {
    val avatarUrl = this
    if (avatarUrl.isNullOrBlank()) return avatarUrl
    val separator = if (avatarUrl.contains('?')) "&" else "?"
    return "$avatarUrl${separator}local_refresh=$refreshToken"
}

/**
 * An unavailable profile is reported the same way as an I/O error. Anything else is rethrown.
 */
internal fun userProfileExceptionMapper(): (Throwable) -> UserProfileResult = {
    when (it) {
        is UserProfileUnavailableException,
        is IOException,
        -> UserProfileResult.NetworkError

        else -> throw it
    }
}

/**
 * Each avatar-specific exception maps to its own result, so the caller can say why the image was
 * rejected.
 */
internal fun updateAvatarExceptionMapper(): (Throwable) -> UpdateAvatarResult = {
    when (it) {
        is AvatarTooLargeException -> UpdateAvatarResult.TooLarge
        is InvalidAvatarException -> UpdateAvatarResult.InvalidImage
        is UnsupportedAvatarException -> UpdateAvatarResult.UnsupportedImage
        is AvatarProcessingUnavailableException -> UpdateAvatarResult.ProcessingUnavailable
        is UserProfileUnavailableException,
        is IOException,
        -> UpdateAvatarResult.NetworkError

        else -> throw it
    }
}

internal fun updateProfileExceptionMapper(): (Throwable) -> UpdateProfileResult = {
    when (it) {
        is InvalidProfileNameException -> UpdateProfileResult.InvalidName
        is InvalidProfileUsernameException -> UpdateProfileResult.InvalidUsername
        is ProfileUsernameAlreadyExistsException -> UpdateProfileResult.UsernameAlreadyExists
        is InvalidProfileEmailException -> UpdateProfileResult.InvalidEmail
        is UserProfileUnavailableException,
        is IOException,
        -> UpdateProfileResult.NetworkError

        else -> throw it
    }
}

internal fun changePasswordExceptionMapper(): (Throwable) -> ChangePasswordResult = {
    when (it) {
        is InvalidCurrentPasswordException -> ChangePasswordResult.InvalidCurrentPassword
        is WeakPasswordException -> ChangePasswordResult.WeakPassword
        is UserProfileUnavailableException,
        is IOException,
        -> ChangePasswordResult.NetworkError

        else -> throw it
    }
}

/**
 * Keeps the review page's nextOffset as reviewsNextOffset, so later review pages can be requested.
 */
private fun PublicUserProfileDto.toDomain(): PublicUserProfile = PublicUserProfile(
    id = id,
    username = username,
    name = name,
    avatarUrl = avatarUrl,
    ratings = ratings.map {
        PublicUserSportRating(
            sportId = it.sportId,
            sportCode = it.sportCode,
            sportName = it.sportName,
            averageRating = it.averageRating,
            ratingCount = it.ratingCount,
        )
    },
    reviews = reviews.items.map {
        PublicUserReview(
            authorId = it.authorId,
            authorName = it.authorName,
            authorAvatarUrl = it.authorAvatarUrl,
            clubId = it.clubId,
            clubName = it.clubName,
            season = it.season,
            round = it.round,
            eventDate = it.eventDate,
            review = it.review,
            sportId = it.sportId,
            sportCode = it.sportCode,
            sportName = it.sportName,
            customSportName = it.customSportName,
        )
    },
    reviewsNextOffset = reviews.nextOffset,
)

/**
 * A null activeClub stays null.
 */
private fun UserProfileDto.toDomain(): UserProfile = UserProfile(
    id = id,
    username = username,
    name = name,
    email = email,
    phone = phone,
    avatarUrl = avatarUrl,
    activeClub = activeClub?.toDomain(),
)

private fun ActiveClubDto.toDomain(): ActiveClub = ActiveClub(
    id = id,
    name = name,
)
