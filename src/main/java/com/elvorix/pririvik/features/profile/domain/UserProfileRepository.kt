/*
 * Contract for reading and updating the current user's profile and for viewing other users' public
 * profiles. currentProfile holds the latest profile or null, and each suspend call reports its
 * outcome through a sealed result type instead of throwing.
 */
package com.elvorix.pririvik.features.profile.domain

import kotlinx.coroutines.flow.StateFlow

interface UserProfileRepository {
    val currentProfile: StateFlow<UserProfile?>

    suspend fun currentUserProfile(): UserProfileResult
    suspend fun updateProfile(
        username: String,
        name: String,
        email: String?,
        phone: String?,
    ): UpdateProfileResult
    suspend fun updateAvatar(image: SelectedAvatarImage): UpdateAvatarResult
    suspend fun changePassword(currentPassword: String, newPassword: String): ChangePasswordResult
    suspend fun publicUserProfile(
        userId: Int,
        sportId: Int?,
        offset: Int = 0,
    ): PublicUserProfileResult
}
