/*
 * Keeps one SupportUiState flow that every action writes to with copy, so the screen observes a
 * single snapshot of sending, loading, update and error state. Each public action checks its own
 * busy flag, launches a coroutine in viewModelScope, raises that flag, calls one use case and
 * lowers the flag on every outcome. A successful update cancels any running list or summary load
 * and starts both again. clearSubmission and clearPendingSummary reset the matching fields between
 * uses.
 */
package com.elvorix.pririvik.features.support.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.support.domain.GetMySupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.GetPendingSupportSummaryUseCase
import com.elvorix.pririvik.features.support.domain.GetSupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SubmitSupportRequestUseCase
import com.elvorix.pririvik.features.support.domain.SupportResult
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportSubmission
import com.elvorix.pririvik.features.support.domain.UpdateSupportRequestUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Envío, listados y actualización de solicitudes de soporte
class SupportViewModel(
    private val submitRequest: SubmitSupportRequestUseCase,
    private val getRequests: GetSupportRequestsUseCase,
    private val getPendingSummary: GetPendingSupportSummaryUseCase,
    private val getMyRequests: GetMySupportRequestsUseCase,
    private val updateRequest: UpdateSupportRequestUseCase,
) : ViewModel() {

    /**
     * Each change goes through update with copy on the current value, so coroutines that finish
     * close together each change only their own fields and do not overwrite one another's.
     */
    private val _uiState = MutableStateFlow(SupportUiState())
    val uiState: StateFlow<SupportUiState> = _uiState.asStateFlow()

    /**
     * The list and summary jobs are stored only so that update can cancel them. The load started
     * by loadMyRequests is not stored, so update never cancels it.
     */
    private var requestsJob: Job? = null
    private var pendingSummaryJob: Job? = null

    /**
     * Clears the result of the last submit so the screen does not react to it again. For example,
     * it would otherwise show the same confirmation for sentId twice.
     */
    fun clearSubmission() {
        _uiState.update {
            it.copy(
                sentId = null,
                sendError = null,
            )
        }
    }

    fun submit(submission: SupportSubmission) {
        // Drops a second submit while one is in flight. isSending is raised inside the launched
        // coroutine, not here.
        if (_uiState.value.isSending) {
            return
        }

        // Asunto: 1..50 caracteres; descripción: 1..1200 caracteres
        if (submission.subject.isBlank() || submission.subject.length > 50 ||
            submission.description.isBlank() || submission.description.length > SupportStoredDescriptionMaxLength
        ) {
            // Invalid input is reported without calling the use case, and isSending is left as it
            // was. For example, a 51-character subject or a blank description ends here.
            _uiState.update { it.copy(sendError = SupportResult.Invalid) }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSending = true,
                    sendError = null,
                )
            }

            // Every non-success variant is copied into sendError as is, and isSending is cleared
            // on each branch so the form unlocks.
            when (val result = submitRequest(submission)) {
                is SupportResult.Success -> {
                    // The Success payload becomes sentId. It stays set until clearSubmission
                    // clears it.
                    _uiState.update {
                        it.copy(
                            isSending = false,
                            sentId = result.value,
                        )
                    }
                }
                SupportResult.NoSession -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.NoSession)
                    }
                }
                SupportResult.Forbidden -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.Forbidden)
                    }
                }
                SupportResult.Invalid -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.Invalid)
                    }
                }
                SupportResult.RateLimited -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.RateLimited)
                    }
                }
                SupportResult.NotFound -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.NotFound)
                    }
                }
                SupportResult.NetworkError -> {
                    _uiState.update {
                        it.copy(isSending = false, sendError = SupportResult.NetworkError)
                    }
                }
            }
        }
    }

    /**
     * Returns early while isLoading is true, so a call made during a load does not start a second
     * request.
     */
    fun loadRequests() {
        if (_uiState.value.isLoading) {
            return
        }

        requestsJob = viewModelScope.launch {
            _uiState.update {
                it.copy(isLoading = true, loadError = false)
            }

            // Any non-success result only sets loadError. The previous requests list is kept, so a
            // failed refresh still shows the old data.
            when (val result = getRequests()) {
                is SupportResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, loadError = false, requests = result.value) }
                }
                else -> {
                    _uiState.update { it.copy(isLoading = false, loadError = true) }
                }
            }
        }
    }

    /**
     * Same guard as loadRequests, on the summary's own flag, so list and summary loads can run at
     * the same time.
     */
    fun loadPendingSummary() {
        if (_uiState.value.isLoadingPendingSummary) {
            return
        }

        pendingSummaryJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoadingPendingSummary = true, pendingSummaryLoadError = false) }

            // On failure pendingSummary keeps its last value and only pendingSummaryLoadError is
            // raised.
            when (val result = getPendingSummary()) {
                is SupportResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoadingPendingSummary = false,
                            pendingSummaryLoadError = false,
                            pendingSummary = result.value,
                        )
                    }
                }
                else -> {
                    _uiState.update {
                        it.copy(isLoadingPendingSummary = false, pendingSummaryLoadError = true)
                    }
                }
            }
        }
    }

    /**
     * Resets the summary to PendingSupportSummary(0, 0) without touching isLoadingPendingSummary.
     * A summary load still running can therefore write its result after this call.
     */
    fun clearPendingSummary() {
        _uiState.update {
            it.copy(pendingSummary = PendingSupportSummary(0, 0), pendingSummaryLoadError = false)
        }
    }

    /**
     * Follows the same guard and flag pattern as loadRequests, using the isLoadingMine and
     * myLoadError fields.
     */
    fun loadMyRequests() {
        if (_uiState.value.isLoadingMine) {
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(isLoadingMine = true, myLoadError = false)
            }

            when (val result = getMyRequests()) {
                is SupportResult.Success -> {
                    _uiState.update {
                        it.copy(isLoadingMine = false, myLoadError = false, myRequests = result.value)
                    }
                }
                else -> {
                    _uiState.update { it.copy(isLoadingMine = false, myLoadError = true) }
                }
            }
        }
    }

    fun update(
        id: Int,
        status: SupportStatus,
        note: String?,
        publicMessage: String?,
    ) {
        // Drops an update while another is in flight. The isUpdating flag is raised inside the
        // coroutine below.
        if (_uiState.value.isUpdating) {
            return
        }

        // A null note or message counts as length 0. Text over 1000 characters makes the call
        // return without any state change: for example, a 1001-character note leaves updateError
        // and updated as they were.
        if ((note?.length ?: 0) > 1000 || (publicMessage?.length ?: 0) > 1000) {
            return
        }

        viewModelScope.launch {
            // updated goes back to false first, so an observer sees a fresh change
            // to true for each successful update.
            _uiState.update {
                it.copy(
                    isUpdating = true,
                    updateError = false,
                    updated = false,
                )
            }

            // Only Success and non-success are told apart. The success payload is not used, and
            // updatedId records the id that was passed in.
            when (updateRequest(id, status, note, publicMessage)) {
                is SupportResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isUpdating = false,
                            updateError = false,
                            updated = true,
                            updatedId = id,
                        )
                    }
                    // A list or summary load already running started before the update, so it
                    // is cancelled and started again to pick up the change.
                    requestsJob?.cancel()
                    pendingSummaryJob?.cancel()
                    // Both flags must be lowered by hand. A cancelled job never reaches its own
                    // reset, and the two load calls below would otherwise return early on the
                    // stale true flags.
                    _uiState.update { it.copy(isLoading = false, isLoadingPendingSummary = false) }
                    // These loads are started from inside the update coroutine, so their results
                    // arrive after updated has already been set to true.
                    loadRequests()
                    loadPendingSummary()
                }
                else -> {
                    // A failure leaves updated at the false value set above, so an observer sees
                    // updateError only.
                    _uiState.update {
                        it.copy(isUpdating = false, updateError = true)
                    }
                }
            }
        }
    }
}
