/*
 * Loads the app configuration and reports success or a typed failure.
 */
package com.elvorix.pririvik.features.configuration.domain

interface AppConfigurationRepository {
    suspend fun getAppConfiguration(): AppConfigurationResult
}
