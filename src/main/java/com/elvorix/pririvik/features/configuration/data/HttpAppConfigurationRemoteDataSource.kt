/*
 * Fetches the app configuration with an HTTP GET to the backend service URL and decodes the
 * response body into an AppConfigurationDto. The request carries the "configuration" backend
 * capability and the platform's configuration value as the "platform" query parameter.
 */
package com.elvorix.pririvik.features.configuration.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.platform.AppPlatform

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

class HttpAppConfigurationRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val platform: AppPlatform,
    private val httpClient: HttpClient,
) : AppConfigurationRemoteDataSource {
    override suspend fun getAppConfiguration(): AppConfigurationDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "configuration")
            url {
                parameters.append("platform", platform.configurationValue)
            }
        }

        // Any status other than exactly 200, including other 2xx codes, throws
        // AppConfigurationHttpException with the numeric code, which the repository turns into
        // ServiceUnavailable.
        if (response.status != HttpStatusCode.OK) {
            throw AppConfigurationHttpException(response.status.value)
        }

        return response.body()
    }
}
