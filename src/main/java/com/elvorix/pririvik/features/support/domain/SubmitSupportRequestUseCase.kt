package com.elvorix.pririvik.features.support.domain

/**
 * Forwards a submission to the repository and returns its `SupportResult<Int>`.
 */
class SubmitSupportRequestUseCase(private val repository: SupportRepository) {
    suspend operator fun invoke(submission: SupportSubmission) = repository.submit(submission)
}
