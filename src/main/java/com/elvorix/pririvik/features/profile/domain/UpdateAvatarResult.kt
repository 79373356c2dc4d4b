/*
 * Outcomes of an avatar update, where Success may carry a null URL; InvalidImage and TooLarge are
 * also returned by UpdateUserAvatarUseCase before the repository is called.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface UpdateAvatarResult {
    data class Success(val avatarUrl: String?) : UpdateAvatarResult
    data object InvalidImage : UpdateAvatarResult
    data object TooLarge : UpdateAvatarResult
    data object UnsupportedImage : UpdateAvatarResult
    data object ProcessingUnavailable : UpdateAvatarResult
    data object NetworkError : UpdateAvatarResult
    data object NoActiveSession : UpdateAvatarResult
}
