/*
 * Immutable snapshot of the login form: its mode, the raw field text, loading and submit flags,
 * per-field errors and password strength. The defaults describe an empty form in Login mode.
 */
package com.elvorix.pririvik.features.login.presentation

import com.elvorix.pririvik.features.login.domain.LoginFieldError
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.PasswordStrength

/**
 * Each error and the strength value is nullable, and null means there is nothing to show for that
 * field.
 */
data class LoginUiState(
    val mode: LoginMode = LoginMode.Login,
    val identifier: String = "",
    val username: String = "",
    val name: String = "",
    val invitationCode: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val isLoading: Boolean = false,
    val canSubmit: Boolean = false,
    val identifierError: LoginFieldError? = null,
    val usernameError: LoginFieldError? = null,
    val nameError: LoginFieldError? = null,
    val passwordError: LoginFieldError? = null,
    val confirmPasswordError: LoginFieldError? = null,
    val passwordStrength: PasswordStrength? = null,
)
