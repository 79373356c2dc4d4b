/*
 * The outcome of loading the app configuration: the configuration itself on success, or else an
 * unavailable service, no network, or an unusable payload.
 */
package com.elvorix.pririvik.features.configuration.domain

sealed interface AppConfigurationResult {
    data class Success(
        val appConfiguration: AppConfiguration,
    ) : AppConfigurationResult

    data class ServiceUnavailable(
        val statusCode: Int? = null,
    ) : AppConfigurationResult

    data object NetworkUnavailable : AppConfigurationResult

    data object InvalidPayload : AppConfigurationResult
}
