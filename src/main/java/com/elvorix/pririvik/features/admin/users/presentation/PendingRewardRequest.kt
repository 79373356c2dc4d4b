package com.elvorix.pririvik.features.admin.users.presentation

/**
 * Holds a reward's user, amount text and timestamp; internal to the admin users presentation.
 */
internal data class PendingRewardRequest(
    val userId: Int,
    val amount: String,
    val timestamp: String
)
