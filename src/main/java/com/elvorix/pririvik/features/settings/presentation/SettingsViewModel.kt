/*
 * Backs the settings screen by loading share links once, creating credit invitations and checking
 * for app updates, each by launching a use case in viewModelScope. All three write only their own
 * fields of one SettingsUpdateUiState through copy inside update, so results that arrive in any
 * order don't overwrite each other. Invitation creation and update checks ignore a second call
 * while their status is Creating or Checking. A created invitation is sent once through the events
 * flow rather than kept in state.
 */
package com.elvorix.pririvik.features.settings.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult
import com.elvorix.pririvik.features.configuration.domain.AppUpdateAvailability
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationResult
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val checkAppUpdateAvailability: CheckAppUpdateAvailabilityUseCase,
    private val loadAppConfiguration: LoadAppConfigurationUseCase,
    private val createCreditInvitation: CreateCreditInvitationUseCase,
) : ViewModel() {
    /**
     * Set before the launch and never cleared, so later calls do nothing, even when the first load
     * failed and left the URLs null.
     */
    private var shareConfigurationRequested = false
    private val _updateUiState = MutableStateFlow(SettingsUpdateUiState())
    internal val updateUiState: StateFlow<SettingsUpdateUiState> = _updateUiState.asStateFlow()

    /**
     * Created with no replay or buffer, so emit waits for current collectors, and an event sent
     * while nobody collects is lost.
     */
    private val _events = MutableSharedFlow<SettingsUiEvent>()
    val events: SharedFlow<SettingsUiEvent> = _events.asSharedFlow()

    fun loadShareConfiguration() {
        if (shareConfigurationRequested) return
        shareConfigurationRequested = true
        viewModelScope.launch {
            // Every non-success result gives a null configuration, which sets all the URL fields
            // to null.
            val configuration = when (val result = loadAppConfiguration()) {
                is AppConfigurationResult.Success -> result.appConfiguration
                AppConfigurationResult.NetworkUnavailable,
                AppConfigurationResult.InvalidPayload,
                is AppConfigurationResult.ServiceUnavailable -> null
            }
            _updateUiState.update {
                // Blank values count as missing: an androidInstallUrl of only spaces trims to
                // empty, becomes null, and the trimmed updateUrl is used instead.
                it.copy(
                    // The update URL is only used when no Android install URL is configured.
                    androidInstallUrl = configuration?.androidInstallUrl?.trim()?.takeIf(String::isNotEmpty)
                        ?: configuration?.updateUrl?.trim()?.takeIf(String::isNotEmpty),
                    webUrl = configuration?.webUrl?.trim()?.takeIf(String::isNotEmpty),
                )
            }
        }
    }

    fun createInvitation() {
        // Only Creating blocks a new request, so the user can retry after Error.
        if (_updateUiState.value.invitationStatus == SettingsInvitationStatus.Creating) return
        _updateUiState.update { it.copy(invitationStatus = SettingsInvitationStatus.Creating) }
        viewModelScope.launch {
            when (val result = createCreditInvitation()) {
                is CreateCreditInvitationResult.Success -> {
                    // Status returns to Idle before the emit, so the screen is usable again even
                    // while emit waits for a collector.
                    _updateUiState.update { it.copy(invitationStatus = SettingsInvitationStatus.Idle) }
                    _events.emit(SettingsUiEvent.ShareInvitation(result.invitationCode))
                }

                CreateCreditInvitationResult.NetworkError,
                CreateCreditInvitationResult.NoActiveSession -> {
                    // Both failure kinds show the same Error status and produce no invitation
                    // code.
                    _updateUiState.update { it.copy(invitationStatus = SettingsInvitationStatus.Error) }
                }
            }
        }
    }

    fun checkForUpdate(appInfo: AppInfo) {
        // Checking is set synchronously before the launch, so a second call made before the
        // coroutine runs is also ignored.
        if (_updateUiState.value.status == SettingsUpdateStatus.Checking) return
        _updateUiState.update { it.copy(status = SettingsUpdateStatus.Checking) }
        viewModelScope.launch {
            val availability = checkAppUpdateAvailability(appInfo)
            // Maps each domain availability to the matching screen status, and carries the version
            // and URL through only when an update exists.
            val status = when (availability) {
                AppUpdateAvailability.UpToDate -> SettingsUpdateStatus.UpToDate
                AppUpdateAvailability.Unavailable -> SettingsUpdateStatus.Unavailable
                is AppUpdateAvailability.UpdateAvailable -> SettingsUpdateStatus.UpdateAvailable(
                    publishedVersion = availability.publishedVersion,
                    updateUrl = availability.updateUrl,
                )
            }
            _updateUiState.update { it.copy(status = status) }
        }
    }
}
