/*
 * Validation errors tied to single form fields: missing values, invalid formats, weak or overlong
 * passwords, and mismatched confirmation.
 */
package com.elvorix.pririvik.features.login.domain

enum class LoginFieldError {
    RequiredIdentifier,
    RequiredEmail,
    InvalidEmail,
    RequiredUsername,
    InvalidUsername,
    RequiredName,
    RequiredPassword,
    WeakPassword,
    PasswordTooLong,
    RequiredConfirmPassword,
    PasswordsDoNotMatch,
}
