/*
 * Closed set of reasons a profile avatar change can fail.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class ProfileAvatarChangeError {
    TooLarge,
    InvalidImage,
    UnsupportedImage,
    ProcessingUnavailable,
    PickerUnavailable,
    Failed
}
