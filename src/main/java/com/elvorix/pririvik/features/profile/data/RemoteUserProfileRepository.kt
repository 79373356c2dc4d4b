/*
 * Turns the remote profile service into the domain-level profile operations. Each request is run
 * through executeAuthenticatedRequest with its own result values and an exception mapper, which
 * turns known failures into result values and rethrows anything else. The signed-in user's profile
 * is cached in a state flow: successful fetches and updates write it, and an unauthorized reply on
 * any own-profile call clears it. Avatar uploads append a local counter to the returned URL. A
 * successful password change ends the current session.
 */
package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.profile.domain.ActiveClub
import com.elvorix.pririvik.features.profile.domain.ChangePasswordResult
import com.elvorix.pririvik.features.profile.domain.PublicUserProfile
import com.elvorix.pririvik.features.profile.domain.PublicUserProfileResult
import com.elvorix.pririvik.features.profile.domain.PublicUserReview
import com.elvorix.pririvik.features.profile.domain.PublicUserSportRating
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
 * Only the own-profile calls read or write the cached profile; publicUserProfile passes its result
 * straight to the caller.
 */
internal class RemoteUserProfileRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: UserProfileRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : UserProfileRepository {
    /**
     * Starts as null and stays null until currentUserProfile or updateProfile succeeds. An
     * unauthorized reply on any own-profile call resets it to null, so observers should treat null
     * as "unknown or signed out".
     */
    private val _currentProfile = MutableStateFlow<UserProfile?>(null)
    override val currentProfile: StateFlow<UserProfile?> = _currentProfile.asStateFlow()

    // Incremented on every avatar upload and appended to the returned avatar URL.
    private var avatarRefreshToken: Int = 0

    /**
     * On success, the fetched profile is mapped and cached before it is returned. Errors come back
     * as NoActiveSession, NetworkError or the mapper's results, and an unauthorized reply also
     * clears the cache.
     */
    override suspend fun currentUserProfile(): UserProfileResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = UserProfileResult.NoActiveSession,
            networkErrorResult = UserProfileResult.NetworkError,
            onUnauthorized = { _currentProfile.value = null },
            isUnauthorized = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            mapException = userProfileExceptionMapper(),
        ) { accessToken ->
            val profile = remoteDataSource.currentUserProfile(accessToken)
                .toDomain()
            // The cache is written before Success is returned, so collectors of currentProfile see
            // the new profile no later than the caller does.
            _currentProfile.value = profile
            UserProfileResult.Success(profile)
        }
    }

    /**
     * NotFound is kept separate from NetworkError, so a missing user is not shown as a connection
     * problem; any other exception is rethrown. offset and sportId go to the data source
     * unchanged.
     */
    override suspend fun publicUserProfile(
        userId: Int,
        sportId: Int?,
        offset: Int,
    ): PublicUserProfileResult {
        // No onUnauthorized is passed, so an unauthorized reply here leaves the caller's own
        // cached profile in place.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = PublicUserProfileResult.NoActiveSession,
            networkErrorResult = PublicUserProfileResult.NetworkError,
            isUnauthorized = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            mapException = { throwable ->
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
                    offset = offset,
                ).toDomain(),
            )
        }
    }

    /**
     * Only the URL from the upload reply is used; the rest of the cached profile is left
     * untouched.
     */
    override suspend fun updateAvatar(image: SelectedAvatarImage): UpdateAvatarResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = UpdateAvatarResult.NoActiveSession,
            networkErrorResult = UpdateAvatarResult.NetworkError,
            onUnauthorized = { _currentProfile.value = null },
            isUnauthorized = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            mapException = updateAvatarExceptionMapper(),
        ) { accessToken ->
            val avatarUrl = remoteDataSource.updateAvatar(
                accessToken = accessToken,
                image = image,
            ).avatarUrl
            // The counter is incremented before the URL is built, so each successful upload yields
            // a URL that differs from the last one. Example: a plain URL becomes
            // "…?local_refresh=1" on the first upload, and a URL that already has a query becomes
            // "…&local_refresh=2" on the second.
            avatarRefreshToken += 1
            val avatarUrlForRefresh = avatarUrl.withAvatarRefreshToken(avatarRefreshToken)
            // If no profile is cached, the value stays null and only the returned result carries
            // the new URL.
            _currentProfile.update { profile ->
                profile?.copy(avatarUrl = avatarUrlForRefresh)
            }
            UpdateAvatarResult.Success(avatarUrlForRefresh)
        }
    }

    /**
     * The profile returned by the server replaces the cached one entirely, and the auth side gets
     * the same identity values.
     */
    override suspend fun updateProfile(
        username: String,
        name: String,
        email: String?,
        phone: String?,
    ): UpdateProfileResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = UpdateProfileResult.NoActiveSession,
            networkErrorResult = UpdateProfileResult.NetworkError,
            onUnauthorized = { _currentProfile.value = null },
            isUnauthorized = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            mapException = updateProfileExceptionMapper(),
        ) { accessToken ->
            val profile = remoteDataSource.updateProfile(
                accessToken = accessToken,
                username = username,
                name = name,
                email = email,
                phone = phone,
            ).toDomain()
            _currentProfile.value = profile
            // This runs after the cache write and uses the server's values, not the arguments
            // passed in, so the auth identity matches what the server accepted.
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
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = ChangePasswordResult.NoActiveSession,
            networkErrorResult = ChangePasswordResult.NetworkError,
            onUnauthorized = { _currentProfile.value = null },
            isUnauthorized = { throwable ->
                throwable is UserProfileUnauthorizedException
            },
            mapException = changePasswordExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.changePassword(
                accessToken = accessToken,
                currentPassword = currentPassword,
                newPassword = newPassword,
            )
            // The session is cleared only after the server accepts the change; a rejected password
            // leaves the session intact. Success therefore arrives with no active session, and
            // further authenticated calls return NoActiveSession.
            authRepository.clearCurrentSession()
            sessionExpirationManager.expireSession()
            ChangePasswordResult.Success
        }
    }
}
/**
 * A null or blank URL is returned as is, so no counter is appended. Otherwise "&" is used if the
 * URL already contains "?", and "?" if it does not.
 */
internal fun String?.withAvatarRefreshToken(refreshToken: Int): String? {
    val avatarUrl = this
    if (avatarUrl.isNullOrBlank()) return avatarUrl
    val separator = if (avatarUrl.contains('?')) "&" else "?"
    return "$avatarUrl${separator}local_refresh=$refreshToken"
}

/**
 * Only UserProfileUnavailableException and IOException are absorbed, both as NetworkError. Every
 * other throwable is rethrown from the mapper.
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
 * The four avatar-specific exceptions each map to their own result, so the caller can say why an
 * image was refused. Unavailable-service and I/O failures become NetworkError, and anything else
 * is rethrown.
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

/**
 * Name, username, duplicate-username and email failures each get their own result. There is no
 * separate case for phone, so a phone-specific exception would be rethrown like any other unknown
 * throwable.
 */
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

/**
 * A wrong current password and a weak new password each get their own result; unavailable-service
 * and I/O failures become NetworkError.
 */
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
 * Keeps the review page's nextOffset as nextReviewOffset, so later review pages can be requested.
 */
private fun PublicUserProfileDto.toDomain(): PublicUserProfile = PublicUserProfile(
    id = id,
    username = username,
    name = name,
    avatarUrl = avatarUrl,
    ratings = ratings.map {
        // A one-to-one copy of each rating entry; the list order of the DTO is kept.
        PublicUserSportRating(
            sportId = it.sportId,
            sportCode = it.sportCode,
            sportName = it.sportName,
            averageRating = it.averageRating,
            ratingCount = it.ratingCount,
        )
    },
    reviews = reviews.items.map {
        // The DTO's review field becomes text; every other field keeps its name.
        PublicUserReview(
            authorId = it.authorId,
            authorName = it.authorName,
            authorAvatarUrl = it.authorAvatarUrl,
            clubId = it.clubId,
            clubName = it.clubName,
            season = it.season,
            round = it.round,
            eventDate = it.eventDate,
            text = it.review,
            sportId = it.sportId,
            sportCode = it.sportCode,
            sportName = it.sportName,
            customSportName = it.customSportName,
        )
    },
    nextReviewOffset = reviews.nextOffset,
)

/**
 * A null activeClub stays null; otherwise only its id and name are carried over.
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

/**
 * Copies only id and name, so any other club data in the DTO is dropped here.
 */
private fun ActiveClubDto.toDomain(): ActiveClub = ActiveClub(
    id = id,
    name = name,
)
