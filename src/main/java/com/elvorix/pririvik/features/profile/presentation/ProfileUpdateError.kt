/*
 * Profile update failures: field validation, a taken username, and a generic Failed fallback.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class ProfileUpdateError {
    InvalidUsername,
    UsernameAlreadyExists,
    RequiredName,
    InvalidEmail,
    Failed
}
