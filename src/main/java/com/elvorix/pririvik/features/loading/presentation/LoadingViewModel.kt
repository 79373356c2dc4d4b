package com.elvorix.pririvik.features.loading.presentation

import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult

/**
 * Call only on failed results: Success reaches error() and throws IllegalStateException.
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

private const val LoadingPreviewDelayMillis: Long = 2_000L
private const val ConfigurationLoadMaxAttempts: Int = 3
private const val ConfigurationLoadRetryDelayMillis: Long = 1_500L
