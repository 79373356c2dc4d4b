/*
 * Forwards the repository's configuration result unchanged, with no caching, retrying or mapping.
 */
package com.elvorix.pririvik.features.configuration.domain

class LoadAppConfigurationUseCase(
    private val repository: AppConfigurationRepository
) {
    suspend operator fun invoke(): AppConfigurationResult {
        return repository.getAppConfiguration()
    }
}
