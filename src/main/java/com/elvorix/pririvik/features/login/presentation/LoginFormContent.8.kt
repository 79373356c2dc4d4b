package com.elvorix.pririvik.features.login.presentation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.login.domain.LoginFieldError
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.PasswordStrength
import org.jetbrains.compose.resources.DrawableResource
import pririvik.shared.generated.resources.Res
import pririvik.shared.generated.resources.flag_catalonia
import pririvik.shared.generated.resources.flag_france
import pririvik.shared.generated.resources.flag_galicia
import pririvik.shared.generated.resources.flag_germany
import pririvik.shared.generated.resources.flag_italy
import pririvik.shared.generated.resources.flag_portugal
import pririvik.shared.generated.resources.flag_spain
import pririvik.shared.generated.resources.flag_united_kingdom

// Mapping helpers that turn login modes, field errors, password strengths and languages into
// translation keys, flag resources and colours.
fun LoginMode.identifierLabelKey(): TranslationKey =
    when (this) {
        // Only Login accepts an email or a username; Register and ForgotPassword take an email
        // alone, so they share the email label.
        LoginMode.Login -> TranslationKey.LoginEmailOrUser
        LoginMode.Register,
        LoginMode.ForgotPassword,
        -> TranslationKey.LoginEmail
    }

fun LoginMode.primaryActionKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginActionLogin
        LoginMode.Register -> TranslationKey.LoginActionRegister
        // ForgotPassword's button sends an email instead of logging in.
        LoginMode.ForgotPassword -> TranslationKey.LoginActionSendEmail
    }

/**
 * There is no else branch, so every LoginFieldError needs its own key, and a new error value fails
 * to compile here until it is mapped.
 */
fun LoginFieldError.messageKey(): TranslationKey =
    when (this) {
        LoginFieldError.RequiredIdentifier -> TranslationKey.LoginErrorRequiredIdentifier
        LoginFieldError.RequiredEmail -> TranslationKey.LoginErrorRequiredEmail
        LoginFieldError.InvalidEmail -> TranslationKey.LoginErrorInvalidEmail
        LoginFieldError.RequiredUsername -> TranslationKey.LoginErrorRequiredUsername
        LoginFieldError.InvalidUsername -> TranslationKey.LoginErrorInvalidUsername
        LoginFieldError.RequiredName -> TranslationKey.LoginErrorRequiredName
        LoginFieldError.RequiredPassword -> TranslationKey.LoginErrorRequiredPassword
        LoginFieldError.WeakPassword -> TranslationKey.LoginErrorWeakPassword
        LoginFieldError.PasswordTooLong -> TranslationKey.LoginErrorPasswordTooLong
        LoginFieldError.RequiredConfirmPassword -> TranslationKey.LoginErrorRequiredConfirmPassword
        LoginFieldError.PasswordsDoNotMatch -> TranslationKey.LoginErrorPasswordsDoNotMatch
    }

fun PasswordStrength.labelKey(): TranslationKey =
    when (this) {
        PasswordStrength.Weak -> TranslationKey.LoginPasswordStrengthWeak
        PasswordStrength.Strong -> TranslationKey.LoginPasswordStrengthStrong
    }

/**
 * Composable because MaterialTheme.colorScheme is read from the composition, so this can only be
 * called from a composable and the colour follows the active theme. Weak takes the error colour,
 * Strong the primary one.
 */
@Composable
fun PasswordStrength.color() =
    when (this) {
        PasswordStrength.Weak -> MaterialTheme.colorScheme.error
        PasswordStrength.Strong -> MaterialTheme.colorScheme.primary
    }

// Drawable con la bandera correspondiente a cada idioma
fun AppLanguage.flagResource(): DrawableResource =
    when (this) {
        // Catalan and Galician get their own regional flags rather than Spain's, and English uses
        // the United Kingdom flag.
        AppLanguage.Spanish -> Res.drawable.flag_spain
        AppLanguage.English -> Res.drawable.flag_united_kingdom
        AppLanguage.French -> Res.drawable.flag_france
        AppLanguage.German -> Res.drawable.flag_germany
        AppLanguage.Italian -> Res.drawable.flag_italy
        AppLanguage.Portuguese -> Res.drawable.flag_portugal
        AppLanguage.Catalan -> Res.drawable.flag_catalonia
        AppLanguage.Galician -> Res.drawable.flag_galicia
    }
