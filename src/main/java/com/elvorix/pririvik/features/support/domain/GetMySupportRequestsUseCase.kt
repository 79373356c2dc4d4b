/*
 * Returns whatever `repository.listMine()` yields, with no filtering or mapping added.
 */
package com.elvorix.pririvik.features.support.domain

class GetMySupportRequestsUseCase(private val repository: SupportRepository) {
    suspend operator fun invoke() = repository.listMine()
}
