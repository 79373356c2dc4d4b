/*
 * Lists the login error kinds, from form validation and credential or account conflicts through
 * network and unknown failures.
 */
package com.elvorix.pririvik.features.login.presentation

enum class LoginErrorReason {
    InvalidForm,
    InvalidCredentials,
    AccountAlreadyExists,
    UsernameAlreadyExists,
    UsernameAndEmailAlreadyExist,
    InvalidInvitationCode,
    PasswordResetUnavailable,
    NetworkError,
    UnknownError,
}
