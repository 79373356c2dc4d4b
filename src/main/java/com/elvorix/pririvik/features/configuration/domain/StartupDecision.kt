/*
 * The closed set of startup outcomes. UpdateRequired carries both versions and an update URL that
 * may be null.
 */
package com.elvorix.pririvik.features.configuration.domain

sealed interface StartupDecision {
    data object Continue : StartupDecision
    data class UpdateRequired(
        val currentVersion: String,
        val minimumSupportedVersion: String,
        val updateUrl: String?
    ) : StartupDecision

    data class ShowStartupMessage(val message: String) : StartupDecision
    data object AccessBlocked : StartupDecision
}
