package com.elvorix.pririvik.features.profile.domain

/**
 * Fallback picker that always reports avatar image picking as unavailable.
 */
class NoOpAvatarImagePicker : AvatarImagePicker {
    /**
     * Returns at once, so callers always receive Unavailable and never an image.
     */
    override suspend fun pickAvatarImage(): AvatarImagePickerResult {
        return AvatarImagePickerResult.Unavailable
    }
}
