/*
 * Drives an admin screen that lists users and lets an administrator deactivate, reactivate or
 * reward one of them. Every user action takes two steps. A request call checks the target and
 * stores a confirming id in the UI state. A confirm call then moves that id into an in-flight
 * field, launches the matching use case in viewModelScope and maps its result to an action
 * message. The in-flight ids block new actions while one runs, and successful activation or
 * deactivation patch the loaded list in place instead of reloading it.
 */
package com.elvorix.pririvik.features.admin.users.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.AdminUser
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersResult
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserUseCase
import com.elvorix.pririvik.features.admin.users.domain.GetAdminUsersUseCase
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

class AdminUsersViewModel(
    private val getAdminUsersUseCase: GetAdminUsersUseCase,
    private val deactivateAdminUserUseCase: DeactivateAdminUserUseCase,
    private val activateAdminUserUseCase: ActivateAdminUserUseCase,
    private val rewardAdminUserUseCase: RewardAdminUserUseCase,
) : ViewModel() {
    /**
     * Only this class writes the state; observers read it through the read-only uiState below.
     */
    private val _uiState = MutableStateFlow(AdminUsersUiState())
    /**
     * Last reward handed to the use case, kept outside the UI state so it survives a dismissed
     * dialog; finishReward drops it only after an outcome other than a session or network failure.
     */
    private var pendingRewardRequest: PendingRewardRequest? = null
    val uiState: StateFlow<AdminUsersUiState> = _uiState.asStateFlow()

    /**
     * The user list is fetched as soon as the view model is created, so the first emitted state
     * already has isLoading set.
     */
    init {
        loadUsers()
    }

    /**
     * Only records the text and clears any previous action message; no filtering happens here.
     */
    fun onQueryChanged(value: String) {
        _uiState.update { state ->
            state.copy(
                query = value,
                actionMessage = null,
            )
        }
    }

    /**
     * Opens the deactivation dialog only for a user in the loaded list who is active and not an
     * administrator, and only while no activation or deactivation is running; otherwise the call
     * is silently ignored.
     */
    fun requestDeactivation(userId: Int) {
        val state = _uiState.value
        val targetUser = state.users.firstOrNull { it.id == userId } ?: return
        if (!targetUser.isActive ||
            targetUser.isAdministrator ||
            state.deactivatingUserId != null ||
            state.activatingUserId != null
        ) {
            return
        }

        _uiState.update { currentState ->
            currentState.copy(
                confirmingUserId = userId,
                actionMessage = null,
            )
        }
    }

    fun dismissDeactivationConfirmation() {
        _uiState.update { state -> state.copy(confirmingUserId = null) }
    }

    /**
     * Reads the id chosen in requestDeactivation; with no open dialog, or with an activation or
     * deactivation already running, nothing happens.
     */
    fun confirmDeactivation() {
        val state = _uiState.value
        val userId = state.confirmingUserId ?: return
        if (state.deactivatingUserId != null || state.activatingUserId != null) {
            return
        }

        // Closing the dialog and setting deactivatingUserId in one update marks the action as in
        // flight before the coroutine starts, so a second tap is rejected by the guard above.
        _uiState.update { currentState ->
            currentState.copy(
                confirmingUserId = null,
                deactivatingUserId = userId,
                actionMessage = null,
            )
        }

        viewModelScope.launch {
            when (deactivateAdminUserUseCase(userId)) {
                DeactivateAdminUserResult.Success -> markUserAsDeactivated(userId)
                // A missing session is reported with the same message as a network failure.
                DeactivateAdminUserResult.NoActiveSession -> {
                    updateDeactivationError(AdminUsersActionMessage.Network)
                }
                DeactivateAdminUserResult.Forbidden -> {
                    updateDeactivationError(AdminUsersActionMessage.Forbidden)
                }
                DeactivateAdminUserResult.NotFound -> {
                    updateDeactivationError(AdminUsersActionMessage.NotFound)
                }
                DeactivateAdminUserResult.CannotDeactivateSelf -> {
                    updateDeactivationError(AdminUsersActionMessage.CannotDeactivateSelf)
                }
                DeactivateAdminUserResult.CannotDeactivateAdministrator -> {
                    updateDeactivationError(AdminUsersActionMessage.CannotDeactivateAdministrator)
                }
                DeactivateAdminUserResult.AlreadyInactive -> {
                    updateDeactivationError(AdminUsersActionMessage.AlreadyInactive)
                }
                DeactivateAdminUserResult.NetworkError -> {
                    updateDeactivationError(AdminUsersActionMessage.Network)
                }
            }
        }
    }

    /**
     * Mirror of requestDeactivation for inactive users; administrators are not excluded here.
     */
    fun requestActivation(userId: Int) {
        val state = _uiState.value
        val targetUser = state.users.firstOrNull { it.id == userId } ?: return
        if (targetUser.isActive || state.deactivatingUserId != null || state.activatingUserId != null) {
            return
        }

        _uiState.update { currentState ->
            currentState.copy(
                confirmingActivationUserId = userId,
                actionMessage = null,
            )
        }
    }

    fun dismissActivationConfirmation() {
        _uiState.update { state -> state.copy(confirmingActivationUserId = null) }
    }

    fun confirmActivation() {
        val state = _uiState.value
        val userId = state.confirmingActivationUserId ?: return
        if (state.activatingUserId != null || state.deactivatingUserId != null) {
            return
        }

        // Also closes any open reward dialog; while activatingUserId is set, confirmReward would
        // return without acting.
        _uiState.update { currentState ->
            currentState.copy(
                confirmingActivationUserId = null,
                activatingUserId = userId,
                confirmingRewardUserId = null,
                actionMessage = null,
            )
        }

        viewModelScope.launch {
            when (activateAdminUserUseCase(userId)) {
                ActivateAdminUserResult.Success -> markUserAsActivated(userId)
                ActivateAdminUserResult.NoActiveSession -> {
                    updateActivationError(AdminUsersActionMessage.Network)
                }
                ActivateAdminUserResult.Forbidden -> {
                    updateActivationError(AdminUsersActionMessage.Forbidden)
                }
                ActivateAdminUserResult.NotFound -> {
                    updateActivationError(AdminUsersActionMessage.NotFound)
                }
                ActivateAdminUserResult.AlreadyActive -> {
                    updateActivationError(AdminUsersActionMessage.AlreadyActive)
                }
                ActivateAdminUserResult.NetworkError -> {
                    updateActivationError(AdminUsersActionMessage.Network)
                }
            }
        }
    }

    /**
     * Unlike the other requests, this one refuses to open while any of the three actions,
     * including another reward, is in flight.
     */
    fun requestReward(userId: Int) {
        val state = _uiState.value
        val targetUser = state.users.firstOrNull { it.id == userId } ?: return
        if (!targetUser.isActive || hasActionInProgress(state)) {
            return
        }

        // Each new dialog starts from a default amount of 10 with the error flag cleared.
        _uiState.update { currentState ->
            currentState.copy(
                confirmingRewardUserId = userId,
                rewardAmount = "10",
                rewardAmountError = false,
                actionMessage = null,
            )
        }
    }

    /**
     * Input longer than seven characters is dropped and the previous text kept; any accepted edit
     * clears the error flag, so it reappears only after the next confirm.
     */
    fun onRewardAmountChanged(value: String) {
        if (value.length > 7) return
        _uiState.update { state ->
            state.copy(
                rewardAmount = value,
                rewardAmountError = false,
            )
        }
    }

    fun dismissRewardConfirmation() {
        _uiState.update { state ->
            state.copy(
                confirmingRewardUserId = null,
                rewardAmountError = false,
            )
        }
    }

    /**
     * The amount is validated before the dialog closes, so an invalid amount leaves the dialog
     * open with rewardAmountError set.
     */
    fun confirmReward() {
        val state = _uiState.value
        val userId = state.confirmingRewardUserId ?: return
        if (hasActionInProgress(state)) {
            return
        }
        val amount = normalizedRewardAmount(state.rewardAmount)
        if (amount == null) {
            _uiState.update { currentState ->
                currentState.copy(rewardAmountError = true)
            }
            return
        }

        // A retry of the same user and amount keeps the earlier request and its timestamp.
        val request = pendingRewardRequest
            ?.takeIf { it.userId == userId && it.amount == amount }
            ?: PendingRewardRequest(
                userId = userId,
                amount = amount,
                timestamp = currentUtcRewardTimestamp(),
            ).also { pendingRewardRequest = it }

        // The dialog closes and rewardingUserId is set before the call, so hasActionInProgress
        // blocks further actions until finishReward clears it.
        _uiState.update { currentState ->
            currentState.copy(
                confirmingRewardUserId = null,
                rewardingUserId = userId,
                rewardAmountError = false,
                actionMessage = null,
            )
        }

        viewModelScope.launch {
            when (rewardAdminUserUseCase(
                userId = request.userId,
                amount = request.amount,
                timestamp = request.timestamp,
            )) {
                // Each answer that came back from the use case as a definite outcome ends the
                // pending request; only session and network failures keep it, so confirming the
                // same user and amount again resends the original timestamp.
                RewardAdminUserResult.Success -> {
                    finishReward(AdminUsersActionMessage.Rewarded, clearRequest = true)
                }
                RewardAdminUserResult.CannotRewardSelf -> {
                    finishReward(AdminUsersActionMessage.CannotRewardSelf, clearRequest = true)
                }
                RewardAdminUserResult.InactiveUser -> {
                    finishReward(AdminUsersActionMessage.InactiveRewardUser, clearRequest = true)
                }
                RewardAdminUserResult.InvalidAmount -> {
                    finishReward(AdminUsersActionMessage.InvalidRewardAmount, clearRequest = true)
                }
                RewardAdminUserResult.NotFound -> {
                    finishReward(AdminUsersActionMessage.NotFound, clearRequest = true)
                }
                RewardAdminUserResult.Forbidden -> {
                    finishReward(AdminUsersActionMessage.Forbidden, clearRequest = true)
                }
                RewardAdminUserResult.NoActiveSession -> {
                    finishReward(AdminUsersActionMessage.Network, clearRequest = false)
                }
                RewardAdminUserResult.NetworkError -> {
                    finishReward(AdminUsersActionMessage.Network, clearRequest = false)
                }
            }
        }
    }

    /**
     * Reloads the full list and closes any open confirmation dialog.
     */
    fun retry() {
        loadUsers()
    }

    /**
     * Patches the list locally by giving the user a deactivatedAt of the current instant as an
     * ISO-8601 string; the in-flight id and success message are set in the same update.
     */
    private fun markUserAsDeactivated(userId: Int) {
        _uiState.update { state ->
            state.copy(
                deactivatingUserId = null,
                users = state.users.map { user ->
                    if (user.id == userId) {
                        user.copy(
                            deactivatedAt = Clock.System.now().toString(),
                        )
                    } else {
                        user
                    }
                },
                actionMessage = AdminUsersActionMessage.Deactivated,
            )
        }
    }

    /**
     * Clearing deactivatedAt is the local counterpart of markUserAsDeactivated; the list is not
     * reloaded.
     */
    private fun markUserAsActivated(userId: Int) {
        _uiState.update { state ->
            state.copy(
                activatingUserId = null,
                users = state.users.map { user ->
                    if (user.id == userId) {
                        user.copy(deactivatedAt = null)
                    } else {
                        user
                    }
                },
                actionMessage = AdminUsersActionMessage.Activated,
            )
        }
    }

    /**
     * Failures only clear the in-flight id and set the message; the user list is left as it was.
     */
    private fun updateDeactivationError(message: AdminUsersActionMessage) {
        _uiState.update { state ->
            state.copy(
                deactivatingUserId = null,
                actionMessage = message,
            )
        }
    }

    private fun updateActivationError(message: AdminUsersActionMessage) {
        _uiState.update { state ->
            state.copy(
                activatingUserId = null,
                actionMessage = message,
            )
        }
    }

    /**
     * Runs on every reward outcome; rewardingUserId is always cleared, while the remembered
     * request is cleared only when clearRequest is true.
     */
    private fun finishReward(
        message: AdminUsersActionMessage,
        clearRequest: Boolean,
    ) {
        if (clearRequest) {
            pendingRewardRequest = null
        }

        _uiState.update { state ->
            state.copy(
                rewardingUserId = null,
                actionMessage = message,
            )
        }
    }

    /**
     * True while any action is in flight; requestReward and confirmReward use it, while the
     * activation and deactivation guards check only their own two ids.
     */
    private fun hasActionInProgress(state: AdminUsersUiState): Boolean {
        return state.deactivatingUserId != null ||
            state.activatingUserId != null ||
            state.rewardingUserId != null
    }

    @OptIn(ExperimentalTime::class)
    private fun currentUtcRewardTimestamp(): String {
        val now = Clock.System.now()
        val dateTime = now.toLocalDateTime(TimeZone.UTC)
        // Milliseconds are taken from the epoch millis, and the remainder of division by 1000
        // gives 0 to 999 for the current instant, padded to three digits below.
        val milliseconds = (now.toEpochMilliseconds() % 1_000L).toInt()

        return buildString {
            append(dateTime.year.toString().padStart(4, '0'))
            // The month ordinal is zero-based, so one is added to get 1 to 12.
            append(dateTime.month.ordinal.plus(1).toString().padStart(2, '0'))
            append(dateTime.day.toString().padStart(2, '0'))
            append(dateTime.hour.toString().padStart(2, '0'))
            append(dateTime.minute.toString().padStart(2, '0'))
            append(dateTime.second.toString().padStart(2, '0'))
            append(milliseconds.toString().padStart(3, '0'))
        }
    }

    /**
     * Returns the amount as a canonical string with two decimals, or null when it is not an
     * acceptable reward.
     */
    private fun normalizedRewardAmount(value: String): String? {
        // Surrounding spaces are removed and a comma is accepted as the decimal separator.
        val normalized = value.trim().replace(',', '.')
        // Allows one to three integer digits with an optional point followed by one or two
        // decimals, so "1000", "1." and ".5" are rejected.
        if (!normalized.matches(Regex("\\d{1,3}(?:\\.\\d{1,2})?"))) return null

        val parts = normalized.split('.')
        val units = parts[0].toInt()
        // A single decimal digit is padded on the right, so "5,5" gives decimals 50 and a total of
        // 550 cents; with no fraction the padding yields "00", that is 0.
        val decimals = parts.getOrNull(1).orEmpty().padEnd(2, '0').ifEmpty { "0" }.toInt()
        val totalCents = units * 100 + decimals
        // Limits the reward to 0.01 through 500.00: "0" gives 0 cents and "500.01" gives 50001, so
        // both return null.
        if (totalCents !in 1..50000) return null

        val wholeUnits = totalCents / 100
        val remainingCents = totalCents % 100
        // Rebuilds the text from cents, so "7" becomes "7.00" and "5,5" becomes "5.50"; this
        // string is both what is sent and what confirmReward compares on a retry.
        return "$wholeUnits.${remainingCents.toString().padStart(2, '0')}"
    }

    /**
     * Resets the dialogs, error and action message before the fetch; in-flight action ids are left
     * untouched.
     */
    private fun loadUsers() {
        _uiState.update { state ->
            state.copy(
                isLoading = true,
                confirmingUserId = null,
                confirmingActivationUserId = null,
                confirmingRewardUserId = null,
                error = null,
                actionMessage = null,
            )
        }

        viewModelScope.launch {
            // The use case result is mapped to state inside the update; on any failure the
            // previous users stay and only isLoading and error change.
            _uiState.update { state ->
                when (val result = getAdminUsersUseCase()) {
                    is AdminUsersResult.Success -> {
                        state.copy(
                            isLoading = false,
                            users = result.users,
                            error = null,
                        )
                    }
                    // Unlike the action results, a missing session is kept distinct from a network
                    // failure here.
                    AdminUsersResult.NoActiveSession -> {
                        state.copy(
                            isLoading = false,
                            error = AdminUsersError.NoActiveSession,
                        )
                    }
                    AdminUsersResult.Forbidden -> {
                        state.copy(
                            isLoading = false,
                            error = AdminUsersError.Forbidden,
                        )
                    }
                    AdminUsersResult.NetworkError -> {
                        state.copy(
                            isLoading = false,
                            error = AdminUsersError.Network,
                        )
                    }
                }
            }
        }
    }
}
