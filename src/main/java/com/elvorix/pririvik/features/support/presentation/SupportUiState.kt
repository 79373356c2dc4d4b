/*
 * Holds an immutable snapshot of support UI state, with separate busy and error flags for sending,
 * loading requests, loading myRequests, loading the pending summary and updating a request.
 */
package com.elvorix.pririvik.features.support.presentation

import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SupportRequest
import com.elvorix.pririvik.features.support.domain.SupportResult

/**
 * Every field has a default, so SupportUiState() gives an idle state with empty lists and
 * PendingSupportSummary(0, 0).
 */
data class SupportUiState(
    val isSending: Boolean = false,
    val sentId: Int? = null,
    val sendError: SupportResult<Nothing>? = null,
    val isLoading: Boolean = false,
    val requests: List<SupportRequest> = emptyList(),
    val pendingSummary: PendingSupportSummary = PendingSupportSummary(0, 0),
    val isLoadingPendingSummary: Boolean = false,
    val pendingSummaryLoadError: Boolean = false,
    val myRequests: List<SupportRequest> = emptyList(),
    val loadError: Boolean = false,
    val isLoadingMine: Boolean = false,
    val myLoadError: Boolean = false,
    val isUpdating: Boolean = false,
    val updateError: Boolean = false,
    val updated: Boolean = false,
    val updatedId: Int? = null,
)
