/*
 * Outcome of loading a public profile: the profile on success, or one of three data-free failure
 * cases.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface PublicUserProfileResult {
    data class Success(val profile: PublicUserProfile) : PublicUserProfileResult
    data object NotFound : PublicUserProfileResult
    data object NoActiveSession : PublicUserProfileResult
    data object NetworkError : PublicUserProfileResult
}
