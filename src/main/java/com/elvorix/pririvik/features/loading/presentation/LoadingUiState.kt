/*
 * Holds one snapshot of the loading screen; LoadingViewModel changes it only through copy, so any
 * field a step leaves out keeps its earlier value.
 */
package com.elvorix.pririvik.features.loading.presentation

internal data class LoadingUiState(
    val isLoading: Boolean = true,
    val isReady: Boolean = false,
    val progress: Float? = null,
    val hasInternetConnection: Boolean? = null,
    val hasConfigurationError: Boolean = false,
    val configurationErrorReason: LoadingConfigurationErrorReason? = null,
    val blockingReason: LoadingBlockingReason? = null,
    val updateUrl: String? = null,
    val startupMessage: String? = null,
)
