/*
 * Impersonation failures, with StopFailed kept apart from the general Failed case.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class ProfileImpersonationError {
    RequiredFields,
    TargetUserNotFound,
    Failed,
    StopFailed
}
