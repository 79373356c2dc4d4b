/*
 * Outcomes of a profile update, where Success holds the saved UserProfile; the three Invalid cases
 * are also returned by UpdateUserProfileUseCase without calling the repository.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface UpdateProfileResult {
    data class Success(val profile: UserProfile) : UpdateProfileResult
    data object InvalidUsername : UpdateProfileResult
    data object InvalidName : UpdateProfileResult
    data object InvalidEmail : UpdateProfileResult
    data object UsernameAlreadyExists : UpdateProfileResult
    data object NetworkError : UpdateProfileResult
    data object NoActiveSession : UpdateProfileResult
}
