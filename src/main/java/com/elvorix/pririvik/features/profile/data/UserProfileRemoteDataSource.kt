/*
 * Suspending remote contract for reading and writing profiles, where every call takes an access
 * token first and all calls but changePassword return a DTO.
 */
package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage

internal interface UserProfileRemoteDataSource {
    suspend fun currentUserProfile(accessToken: String): UserProfileDto
    suspend fun publicUserProfile(
        accessToken: String,
        userId: Int,
        sportId: Int?,
        offset: Int,
    ): PublicUserProfileDto
    suspend fun updateAvatar(
        accessToken: String,
        image: SelectedAvatarImage,
    ): UserAvatarUpdateDto
    suspend fun updateProfile(
        accessToken: String,
        username: String,
        name: String,
        email: String?,
        phone: String?,
    ): UserProfileDto
    /**
     * This returns Unit, so callers can only learn of a failure through a thrown exception.
     */
    suspend fun changePassword(
        accessToken: String,
        currentPassword: String,
        newPassword: String,
    )
}
