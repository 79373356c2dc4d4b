/*
 * Password change failures, from missing fields through validation to a generic Failed.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class ProfilePasswordChangeError {
    RequiredFields,
    WeakPassword,
    PasswordTooLong,
    PasswordsDoNotMatch,
    InvalidCurrentPassword,
    Failed
}
