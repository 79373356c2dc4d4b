/*
 * Passes a target search to the repository after trimming leading and trailing whitespace from the
 * query.
 */
package com.elvorix.pririvik.features.login.domain

class SearchImpersonationTargetsUseCase(
    private val authRepository: AuthRepository,
) {
    suspend operator fun invoke(query: String): SearchImpersonationTargetsResult =
        authRepository.searchImpersonationTargets(query.trim())
}
