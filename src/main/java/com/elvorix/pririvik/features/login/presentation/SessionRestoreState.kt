/*
 * Progress of restoring a saved session, from Idle through Restoring to one of three outcomes.
 */
package com.elvorix.pririvik.features.login.presentation

enum class SessionRestoreState {
    Idle,
    Restoring,
    Restored,
    Unauthenticated,
    RestoreUnavailable,
}
