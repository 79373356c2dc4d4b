package com.elvorix.pririvik.features.admin.users.presentation

/**
 * Holds a reward's user, amount text and timestamp; private to this file.
 */
private data class PendingRewardRequest(
    val userId: Int,
    val amount: String,
    val timestamp: String
)
