/*
 * Per-field errors from LoginValidator, null where a field is valid or unchecked, plus a password
 * strength that is only advisory.
 */
package com.elvorix.pririvik.features.login.domain

data class LoginValidationResult(
    val identifierError: LoginFieldError? = null,
    val usernameError: LoginFieldError? = null,
    val nameError: LoginFieldError? = null,
    val passwordError: LoginFieldError? = null,
    val confirmPasswordError: LoginFieldError? = null,
    val passwordStrength: PasswordStrength? = null,
) {
    /**
     * Computed once at construction and ignores passwordStrength, so a Weak password can still
     * submit.
     */
    val canSubmit: Boolean =
        identifierError == null &&
            usernameError == null &&
            nameError == null &&
            passwordError == null &&
            confirmPasswordError == null
}
