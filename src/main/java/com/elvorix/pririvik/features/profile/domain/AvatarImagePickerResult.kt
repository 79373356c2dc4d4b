/*
 * A closed set of picker outcomes where only Success carries a SelectedAvatarImage, and the other
 * three are payload-free singletons that a `when` must cover.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface AvatarImagePickerResult {
    data class Success(
        val image: SelectedAvatarImage,
    ) : AvatarImagePickerResult

    data object Canceled : AvatarImagePickerResult
    data object Unavailable : AvatarImagePickerResult
    data object Failed : AvatarImagePickerResult
}
