/*
 * A suspending contract whose single call reports the pick outcome as an AvatarImagePickerResult.
 */
package com.elvorix.pririvik.features.profile.domain

interface AvatarImagePicker {
    suspend fun pickAvatarImage(): AvatarImagePickerResult
}
