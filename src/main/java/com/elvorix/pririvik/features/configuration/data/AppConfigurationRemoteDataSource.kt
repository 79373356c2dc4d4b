package com.elvorix.pririvik.features.configuration.data

/**
 * Suspending source that supplies the app configuration as the decoded DTO.
 */
interface AppConfigurationRemoteDataSource {
    suspend fun getAppConfiguration(): AppConfigurationDto
}
