/*
 * Returns the repository's full request list as is, without any filtering or mapping.
 */
package com.elvorix.pririvik.features.support.domain

class GetSupportRequestsUseCase(private val repository: SupportRepository) {
    suspend operator fun invoke() = repository.list()
}
