/*
 * Declares the support operations that the use cases delegate to. Every one of them suspends and
 * reports its outcome wrapped in `SupportResult`.
 */
package com.elvorix.pririvik.features.support.domain

interface SupportRepository {
    suspend fun list(): SupportResult<List<SupportRequest>>
    suspend fun listMine(): SupportResult<List<SupportRequest>>
    suspend fun pendingSummary(): SupportResult<PendingSupportSummary>
    suspend fun submit(submission: SupportSubmission): SupportResult<Int>
    /**
     * Only reports success or failure. The note and the message are both optional and may be null.
     */
    suspend fun update(
        id: Int,
        status: SupportStatus,
        internalNote: String?,
        publicMessage: String?,
    ): SupportResult<Unit>
}
