package com.elvorix.pririvik.features.profile.data

import com.elvorix.pririvik.features.profile.domain.SelectedAvatarImage

/**
 * Keeps only letters, digits, '.', '_' and '-', so "my photo!.jpg" becomes "myphoto.jpg". A null
 * or blank result becomes "avatar".
 */
private fun SelectedAvatarImage.safeFileName(): String {
    return fileName
        ?.filter { it.isLetterOrDigit() || it == '.' || it == '_' || it == '-' }
        ?.takeIf { it.isNotBlank() }
        ?: "avatar"
}

private fun updateProfileBadRequestException(error: UserProfileErrorDto): RuntimeException {
    // Error codes not listed here map to UserProfileUnavailableException.
    return when (error.error) {
        "invalid_name" -> InvalidProfileNameException()
        "invalid_username" -> InvalidProfileUsernameException()
        "invalid_email" -> InvalidProfileEmailException()
        "username_already_exists" -> ProfileUsernameAlreadyExistsException()
        else -> UserProfileUnavailableException()
    }
}

private fun changePasswordBadRequestException(error: UserProfileErrorDto): RuntimeException {
    // Only "weak_password" maps to its own exception.
    return when (error.error) {
        "weak_password" -> WeakPasswordException()
        else -> UserProfileUnavailableException()
    }
}
