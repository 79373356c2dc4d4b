/*
 * Drives the loading screen. It waits for connectivity, then loads the app configuration in up to
 * three attempts, then turns the result into a ready, startup-message, blocking or error state.
 * Every outcome is written into one MutableStateFlow, which is exposed read-only as uiState. Only
 * the first call to start does any work. When a startup message is shown,
 * onStartupMessageAcknowledged finishes the flow by marking the state ready.
 */
package com.elvorix.pririvik.features.loading.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.features.configuration.domain.AppConfiguration
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult
import com.elvorix.pririvik.features.configuration.domain.EvaluateStartupConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.StartupDecision
import com.elvorix.pririvik.features.loading.domain.ConnectivityChecker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Maps each failure result to its UI reason. It is only meant for failures: a Success reaches
 * error() and throws IllegalStateException.
 */
private fun AppConfigurationResult.toLoadingConfigurationErrorReason(): LoadingConfigurationErrorReason =
    when (this) {
        AppConfigurationResult.NetworkUnavailable -> {
            LoadingConfigurationErrorReason.NetworkUnavailable
        }

        is AppConfigurationResult.ServiceUnavailable -> {
            LoadingConfigurationErrorReason.ServiceUnavailable
        }

        AppConfigurationResult.InvalidPayload -> {
            LoadingConfigurationErrorReason.InvalidPayload
        }

        is AppConfigurationResult.Success -> {
            error("Successful configuration has no error reason")
        }
    }

/**
 * Pause in milliseconds before the screen is marked ready when startup continues.
 */
private const val LoadingPreviewDelayMillis: Long = 2_000L
/**
 * Total load attempts, counting the first one; it is also the divisor for the progress fraction.
 */
private const val ConfigurationLoadMaxAttempts: Int = 3
/**
 * Wait between retryable failures; no wait follows the last attempt.
 */
private const val ConfigurationLoadRetryDelayMillis: Long = 1_500L

/**
 * Both use cases run inside viewModelScope coroutines, so their work is cancelled when the
 * ViewModel is cleared.
 */
class LoadingViewModel(
    private val loadAppConfiguration: LoadAppConfigurationUseCase,
    private val evaluateStartupConfiguration: EvaluateStartupConfigurationUseCase,
) : ViewModel() {
    private val _uiState = MutableStateFlow(LoadingUiState())
    internal val uiState: StateFlow<LoadingUiState> = _uiState.asStateFlow()

    /**
     * Set by the first start call and never reset, so later calls return without launching a
     * second load.
     */
    private var hasStarted = false

    fun start(
        connectivityChecker: ConnectivityChecker,
        appInfo: AppInfo,
        onConfigurationLoaded: (AppConfiguration) -> Unit = {},
    ) {
        if (hasStarted) return
        hasStarted = true

        viewModelScope.launch {
            // Suspends until a connection is available before loading the configuration.
            connectivityChecker.internetConnection
                .onEach { hasConnection ->
                    _uiState.update {
                        // isLoading mirrors connectivity: it is false while offline and true once
                        // a connection is reported.
                        it.copy(
                            hasInternetConnection = hasConnection,
                            isLoading = hasConnection,
                        )
                    }
                }
                .first { hasConnection -> hasConnection }

            // Reached only after the first true connectivity value, because first stops collecting
            // there. A later loss of connection therefore leaves hasInternetConnection at true.
            val result = loadAppConfigurationWithRetry()

            // A Success goes on to the startup decision; any failure left after the retries
            // becomes the error state.
            when (result) {
                is AppConfigurationResult.Success -> handleStartupConfiguration(
                    appConfiguration = result.appConfiguration,
                    appInfo = appInfo,
                    onConfigurationLoaded = onConfigurationLoaded,
                )
                AppConfigurationResult.InvalidPayload,
                AppConfigurationResult.NetworkUnavailable,
                is AppConfigurationResult.ServiceUnavailable,
                -> showConfigurationError(result)
            }
        }
    }

    fun onStartupMessageAcknowledged() {
        // Acts only while a startup message is set. It leaves isLoading and startupMessage
        // unchanged and just sets isReady.
        if (_uiState.value.startupMessage == null) return

        _uiState.update {
            it.copy(isReady = true)
        }
    }

    private suspend fun handleStartupConfiguration(
        appConfiguration: AppConfiguration,
        appInfo: AppInfo,
        onConfigurationLoaded: (AppConfiguration) -> Unit,
    ) {
        // The callback runs before the decision, so it is called even when startup is then blocked
        // or shows a message.
        onConfigurationLoaded(appConfiguration)

        // Every decision ends loading: Continue does so after a delay, and the others do so at
        // once with isLoading false and progress cleared.
        when (val decision = evaluateStartupConfiguration(appConfiguration, appInfo)) {
            StartupDecision.Continue -> {
                finishLoadingWithDelay()
            }
            is StartupDecision.ShowStartupMessage -> _uiState.update {
                it.copy(
                    isLoading = false,
                    progress = null,
                    startupMessage = decision.message,
                )
            }
            is StartupDecision.UpdateRequired -> showBlockingState(
                reason = LoadingBlockingReason.UpdateRequired,
                updateUrl = decision.updateUrl,
            )
            StartupDecision.AccessBlocked -> showBlockingState(
                reason = LoadingBlockingReason.AccessBlocked,
            )
        }
    }

    /**
     * Returns the first Success or InvalidPayload, or else the last retryable failure once all
     * attempts are used.
     */
    private suspend fun loadAppConfigurationWithRetry(): AppConfigurationResult {
        var lastResult: AppConfigurationResult = AppConfigurationResult.NetworkUnavailable

        repeat(ConfigurationLoadMaxAttempts) { index ->
            _uiState.update {
                // Progress counts attempts already started: indexes 0, 1 and 2 give 0, 0.333 and
                // 0.667, and a Success then sets 1. The error fields are cleared so a retry does
                // not keep showing the previous failure.
                it.copy(
                    isLoading = true,
                    progress = index / ConfigurationLoadMaxAttempts.toFloat(),
                    hasConfigurationError = false,
                    configurationErrorReason = null,
                )
            }

            lastResult = loadAppConfiguration()

            when (val result = lastResult) {
                is AppConfigurationResult.Success -> {
                    _uiState.update { it.copy(progress = 1f) }
                    return result
                }
                // An invalid payload is returned at once, without retrying.
                AppConfigurationResult.InvalidPayload -> return result
                AppConfigurationResult.NetworkUnavailable,
                is AppConfigurationResult.ServiceUnavailable,
                -> {
                    // With three attempts, delays follow only indexes 0 and 1, so three straight
                    // failures wait 3,000 ms in total.
                    if (index < ConfigurationLoadMaxAttempts - 1) {
                        delay(ConfigurationLoadRetryDelayMillis)
                    }
                }
            }
        }

        return lastResult
    }

    /**
     * Sets both the error flag and the mapped reason; result must not be a Success, or the mapping
     * throws.
     */
    private fun showConfigurationError(result: AppConfigurationResult) {
        _uiState.update {
            it.copy(
                isLoading = false,
                progress = null,
                hasConfigurationError = true,
                configurationErrorReason = result.toLoadingConfigurationErrorReason(),
            )
        }
    }

    private suspend fun finishLoadingWithDelay() {
        // Keeps the loading screen up for two seconds before readiness is reported.
        delay(LoadingPreviewDelayMillis)
        _uiState.update {
            it.copy(
                isLoading = false,
                isReady = true,
                progress = null,
            )
        }
    }

    /**
     * updateUrl defaults to null, so the AccessBlocked case stores no URL.
     */
    private fun showBlockingState(
        reason: LoadingBlockingReason,
        updateUrl: String? = null,
    ) {
        _uiState.update {
            it.copy(
                isLoading = false,
                progress = null,
                blockingReason = reason,
                updateUrl = updateUrl,
            )
        }
    }
}
