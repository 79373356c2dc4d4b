/*
 * Rejects empty or oversized avatar bytes locally, then returns the repository's updateAvatar
 * result unchanged.
 */
package com.elvorix.pririvik.features.profile.domain

class UpdateUserAvatarUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(image: SelectedAvatarImage): UpdateAvatarResult {
        if (image.bytes.isEmpty()) return UpdateAvatarResult.InvalidImage
        // Exactly MaxAvatarImageBytes still passes; one byte more is TooLarge.
        if (image.bytes.size > MaxAvatarImageBytes) return UpdateAvatarResult.TooLarge
        return userProfileRepository.updateAvatar(image)
    }
}
