/*
 * Forwards userId, the nullable sportId and offset to the repository, and offset becomes zero when
 * callers omit it.
 */
package com.elvorix.pririvik.features.profile.domain

class GetPublicUserProfileUseCase(
    private val repository: UserProfileRepository,
) {
    suspend operator fun invoke(
        userId: Int,
        sportId: Int?,
        offset: Int = 0,
    ): PublicUserProfileResult = repository.publicUserProfile(userId, sportId, offset)
}
