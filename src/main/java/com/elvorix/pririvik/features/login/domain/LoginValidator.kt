/*
 * Checks a LoginForm against the rules of its mode and gathers the outcome into a
 * LoginValidationResult. validate runs all five field checks on every call, and each check returns
 * null in modes where its field does not apply, so one pass serves all three modes. Strength is
 * computed for any non-blank password, whatever the mode.
 */
package com.elvorix.pririvik.features.login.domain

class LoginValidator {
    fun validate(state: LoginForm): LoginValidationResult {
        val identifierError = validateIdentifier(state)
        val usernameError = validateUsername(state)
        val nameError = validateName(state)
        val passwordError = validatePassword(state)
        val confirmPasswordError = validateConfirmPassword(state)

        return LoginValidationResult(
            identifierError = identifierError,
            usernameError = usernameError,
            nameError = nameError,
            passwordError = passwordError,
            confirmPasswordError = confirmPasswordError,
            passwordStrength = passwordStrength(state.password),
        )
    }

    private fun validateUsername(state: LoginForm): LoginFieldError? {
        // Only registration asks for a username, and the trimmed value must fully match
        // UsernamePattern, so "ab" gives InvalidUsername.
        if (state.mode != LoginMode.Register) return null
        val username = state.username.trim()
        return when {
            username.isBlank() -> LoginFieldError.RequiredUsername
            !UsernamePattern.matches(username) -> LoginFieldError.InvalidUsername
            else -> null
        }
    }

    private fun validateIdentifier(state: LoginForm): LoginFieldError? {
        val identifier = state.identifier.trim()
        // Login accepts any non-blank identifier, while Register and ForgotPassword need an email
        // shape; a blank value picks its error by mode.
        return if (identifier.isBlank()) {
            when (state.mode) {
                LoginMode.Login -> LoginFieldError.RequiredIdentifier
                LoginMode.Register, LoginMode.ForgotPassword -> LoginFieldError.RequiredEmail
            }
        } else {
            when (state.mode) {
                LoginMode.Login -> null
                LoginMode.Register, LoginMode.ForgotPassword ->
                    if (EmailPattern.matches(identifier)) null else LoginFieldError.InvalidEmail
            }
        }
    }

    private fun validateName(state: LoginForm): LoginFieldError? {
        // Trimming first makes a whitespace-only name count as missing.
        return if (state.mode == LoginMode.Register && state.name.trim().isBlank()) {
            LoginFieldError.RequiredName
        } else {
            null
        }
    }

    private fun validatePassword(state: LoginForm): LoginFieldError? {
        // The password is never trimmed, so spaces count toward its length.
        if (state.mode == LoginMode.ForgotPassword) return null
        return when {
            state.password.isBlank() -> LoginFieldError.RequiredPassword
            // Length limits apply only to registration: 8 to 15 characters pass, 7 gives
            // WeakPassword and 16 gives PasswordTooLong.
            state.mode == LoginMode.Register && state.password.length < 8 -> LoginFieldError.WeakPassword
            state.mode == LoginMode.Register && state.password.length > 15 -> LoginFieldError.PasswordTooLong
            else -> null
        }
    }

    private fun validateConfirmPassword(state: LoginForm): LoginFieldError? {
        if (state.mode != LoginMode.Register) return null
        return when {
            // The confirmation must equal the untrimmed password exactly, so a trailing space in
            // one of them yields PasswordsDoNotMatch.
            state.confirmPassword.isBlank() -> LoginFieldError.RequiredConfirmPassword
            state.password != state.confirmPassword -> LoginFieldError.PasswordsDoNotMatch
            else -> null
        }
    }

    private fun passwordStrength(password: String): PasswordStrength? {
        // Null only for a blank password; strength never sets an error.
        if (password.isBlank()) return null
        val hasLetter = password.any { it.isLetter() }
        val hasDigit = password.any { it.isDigit() }
        // Any character that is neither letter nor digit counts as a symbol, a space included.
        val hasSymbol = password.any { !it.isLetterOrDigit() }
        // For example, abc12345 is Weak for lacking a symbol, while abc1234! is Strong.
        return if (password.length >= 8 && hasLetter && hasDigit && hasSymbol) {
            PasswordStrength.Strong
        } else {
            PasswordStrength.Weak
        }
    }
}

/** 3 to 15 ASCII letters or digits, the same rule as the profile's username. */
private val UsernamePattern = Regex("[A-Za-z0-9]{3,15}")

/** One @, something before it and a dot in the domain after it; no spaces. */
private val EmailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
