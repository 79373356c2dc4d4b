/*
 * Outcome of loading a profile: the profile itself, or one of two data-free failures.
 */
package com.elvorix.pririvik.features.profile.domain

sealed interface UserProfileResult {
    data class Success(val profile: UserProfile) : UserProfileResult

    data object NoActiveSession : UserProfileResult

    data object NetworkError : UserProfileResult
}
