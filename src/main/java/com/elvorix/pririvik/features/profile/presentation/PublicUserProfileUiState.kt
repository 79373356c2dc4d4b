/*
 * Holds the requested user and sport, the loaded profile, both loading flags and any error as an
 * immutable snapshot.
 */
package com.elvorix.pririvik.features.profile.presentation

import com.elvorix.pririvik.features.profile.domain.PublicUserProfile

data class PublicUserProfileUiState(
    val userId: Int? = null,
    val selectedSportId: Int? = null,
    val profile: PublicUserProfile? = null,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: PublicUserProfileError? = null
)
