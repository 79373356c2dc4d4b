/*
 * Holds the pending counts per kind. For example, 2 problems and 3 suggestions give a total of 5.
 */
package com.elvorix.pririvik.features.support.domain

data class PendingSupportSummary(
    val problems: Int,
    val suggestions: Int,
) {
    /**
     * Recomputed on every read, so it always matches the two counts.
     */
    val total: Int
        get() = problems + suggestions
}
