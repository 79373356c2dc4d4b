package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipSearchResult
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val requestClubMembershipUseCase: RequestClubMembershipUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())

    fun onMembershipRequestQueryChanged(query: String) {
        // The loading flag is set before the search starts. Earlier results stay visible while
        // typing and are cleared at once only for blank input.
        _uiState.update {
            it.copy(
                error = null,
                membershipRequestQuery = query,
                membershipRequestResults = if (query.isBlank()) {
                    emptyList()
                } else {
                    it.membershipRequestResults
                },
                isMembershipRequestSearchLoading = query.trim().length >= 2,
            )
        }

        // Queries shorter than two characters are not searched
        val normalizedQuery = query.trim()
        // The first update kept old results for non-blank short input such as "a". This clears
        // them.
        if (normalizedQuery.length < 2) {
            _uiState.update {
                it.copy(
                    membershipRequestResults = emptyList(),
                    isMembershipRequestSearchLoading = false,
                )
            }
            return
        }

        // Each change starts its own search, and earlier searches keep running, so their responses
        // can arrive out of order.
        viewModelScope.launch {
            when (val result = requestClubMembershipUseCase.search(normalizedQuery)) {
                is ClubMembershipSearchResult.Success -> {
                    // Results are dropped if the query changed while the search was running
                    _uiState.update {
                        // Both sides are trimmed, so "ab" and "ab " count as the same query.
                        if (it.membershipRequestQuery.trim() != normalizedQuery) {
                            it
                        } else {
                            it.copy(
                                isMembershipRequestSearchLoading = false,
                                membershipRequestResults = result.clubs,
                            )
                        }
                    }
                }

                ClubMembershipSearchResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            isMembershipRequestSearchLoading = false,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                ClubMembershipSearchResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isMembershipRequestSearchLoading = false,
                            error = ClubsError.MembershipRequestFailed,
                        )
                    }
                }
            }
        }
    }

    fun onMembershipRequestClubSelected(clubId: Int) {
        _uiState.update {
            it.copy(
                error = null,
                selectedMembershipClubId = clubId,
            )
        }

        viewModelScope.launch {
            // Every outcome clears selectedMembershipClubId, so a selection lasts only while its
            // request is pending.
            when (requestClubMembershipUseCase.request(clubId)) {
                ClubMembershipRequestResult.Success -> {
                    _uiState.update {
                        it.copy(
                            showMembershipRequestScreen = false,
                            isMembershipRequestSearchLoading = false,
                            membershipRequestQuery = "",
                            membershipRequestResults = emptyList(),
                            selectedMembershipClubId = null,
                            membershipRequestSentSignal = it.membershipRequestSentSignal + 1,
                        )
                    }
                    loadClubs()
                }

                ClubMembershipRequestResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            selectedMembershipClubId = null,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                // Both of these failures show the same error.
                ClubMembershipRequestResult.InvalidData,
                ClubMembershipRequestResult.NetworkError,
                -> {
                    _uiState.update {
                        it.copy(
                            selectedMembershipClubId = null,
                            error = ClubsError.MembershipRequestFailed,
                        )
                    }
                }
            }
        }
    }

}
