/*
 * Names each outcome an admin user action can report: successes, refusals such as rewarding
 * oneself, and not-found, forbidden or network failures.
 */
package com.elvorix.pririvik.features.admin.users.presentation

enum class AdminUsersActionMessage {
    Deactivated,
    Activated,
    Rewarded,
    CannotRewardSelf,
    InactiveRewardUser,
    InvalidRewardAmount,
    CannotDeactivateSelf,
    CannotDeactivateAdministrator,
    AlreadyInactive,
    AlreadyActive,
    NotFound,
    Forbidden,
    Network
}
