/*
 * Returns the repository's currentProfile StateFlow itself, so each new collector gets its latest
 * value at once, and that value may be null.
 */
package com.elvorix.pririvik.features.profile.domain

import kotlinx.coroutines.flow.StateFlow

class ObserveCurrentUserProfileUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    operator fun invoke(): StateFlow<UserProfile?> = userProfileRepository.currentProfile
}
