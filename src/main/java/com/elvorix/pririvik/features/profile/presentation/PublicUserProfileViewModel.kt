/*
 * Drives a public profile screen through one state flow that public calls reset or update and a
 * background fetch fills in. load and selectSport start over from offset zero, retry refetches the
 * first page, and loadMore fetches the next page to append. All fetches go through request, which
 * keeps only the latest job.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.profile.domain.GetPublicUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.PublicUserProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PublicUserProfileViewModel(
    private val getPublicUserProfile: GetPublicUserProfileUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(PublicUserProfileUiState())
    val uiState: StateFlow<PublicUserProfileUiState> = _uiState.asStateFlow()
    private var requestJob: Job? = null

    fun load(userId: Int, sportId: Int?) {
        val current = _uiState.value
        // Refetches if the user or sport changed or no profile is loaded, for example after an
        // error.
        if (current.userId != userId || current.selectedSportId != sportId || current.profile == null) {
            _uiState.value = PublicUserProfileUiState(
                userId = userId,
                selectedSportId = sportId,
                isLoading = true
            )
            request(userId, sportId, 0, append = false)
        }
    }

    fun retry() {
        val state = _uiState.value
        // Keeps the shown profile while the first page reloads, and does nothing before load sets
        // a user.
        state.userId?.let { request(it, state.selectedSportId, 0, append = false) }
    }

    fun selectSport(sportId: Int?) {
        val userId = _uiState.value.userId ?: return
        // Reselecting the same sport does nothing, while a new sport drops the old profile.
        if (_uiState.value.selectedSportId == sportId) return
        _uiState.value = PublicUserProfileUiState(userId = userId, selectedSportId = sportId, isLoading = true)
        request(userId, sportId, 0, append = false)
    }

    fun loadMore() {
        val state = _uiState.value
        val offset = state.profile?.nextReviewOffset ?: return
        // Pages only from a non-null nextReviewOffset and only while no fetch runs, so one page is
        // not requested twice.
        if (!state.isLoadingMore && !state.isLoading) request(state.userId ?: return, state.selectedSportId, offset, append = true)
    }

    private fun request(userId: Int, sportId: Int?, offset: Int, append: Boolean) {
        // Also clears any old error, and append picks the flag, so a loadMore sets only
        // isLoadingMore.
        _uiState.update {
            it.copy(
                isLoading = !append,
                isLoadingMore = append,
                error = null
            )
        }
        // Cancelling stops a slower earlier response, for example one for a previous sport, from
        // overwriting newer state.
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            when (val result = getPublicUserProfile(userId, sportId, offset)) {
                is PublicUserProfileResult.Success -> _uiState.update { state ->
                    // When paging, the new reviews are added after the ones already shown
                    val profile = if (append) {
                        result.profile.copy(reviews = state.profile?.reviews.orEmpty() + result.profile.reviews)
                    } else result.profile
                    state.copy(profile = profile, isLoading = false, isLoadingMore = false)
                }
                PublicUserProfileResult.NotFound -> _uiState.update {
                    it.copy(isLoading = false, isLoadingMore = false, error = PublicUserProfileError.NotFound)
                }
                // Both failures map to Unavailable, and the current profile stays.
                PublicUserProfileResult.NetworkError,
                PublicUserProfileResult.NoActiveSession -> _uiState.update {
                    it.copy(isLoading = false, isLoadingMore = false, error = PublicUserProfileError.Unavailable)
                }
            }
        }
    }
}
