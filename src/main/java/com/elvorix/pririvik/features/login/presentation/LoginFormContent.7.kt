package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AutofillFieldType
import com.elvorix.pririvik.features.login.domain.LoginMode

// Button content of the primary action: a spinner while loading, otherwise an arrow icon and the mode's label.
@Composable
private fun RowScope.LoginPrimaryAction(
    isLoading: Boolean,
    mode: LoginMode,
) {
    if (isLoading) {
        // While loading, the spinner replaces both the icon and the label.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
    } else {
        // The icon is decorative because the label text follows it, so it carries no content
        // description.
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
        Spacer(Modifier.size(PririVikTheme.tokens.spacing.sm))
        Text(translatedString(mode.primaryActionKey()))
    }
}

/**
 * Secondary links under the form for switching between modes; both are disabled while a request is
 * loading, so the mode cannot change mid-request.
 */
@Composable
fun LoginModeActions(
    mode: LoginMode,
    isLoading: Boolean,
    onModeChanged: (LoginMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The forgot-password link is offered only from Login, so ForgotPassword is reached from
        // there alone.
        if (mode == LoginMode.Login) {
            TextButton(
                onClick = { onModeChanged(LoginMode.ForgotPassword) },
                // Mode switches are kept out of keyboard focus traversal.
                modifier = Modifier.focusProperties { canFocus = false },
                enabled = !isLoading,
            ) {
                Text(translatedString(TranslationKey.LoginForgotPassword))
            }
        }
        // Register and ForgotPassword both lead back to Login, so Register is reachable only from
        // Login.
        TextButton(
            onClick = {
                onModeChanged(
                    when (mode) {
                        LoginMode.Login -> LoginMode.Register
                        LoginMode.Register,
                        LoginMode.ForgotPassword,
                        -> LoginMode.Login
                    },
                )
            },
            modifier = Modifier.focusProperties { canFocus = false },
            enabled = !isLoading,
        ) {
            Text(
                translatedString(
                    when (mode) {
                        // The label names the mode the click switches to and must stay in step
                        // with the onClick mapping above.
                        LoginMode.Login -> TranslationKey.LoginActionRegister
                        LoginMode.Register,
                        LoginMode.ForgotPassword,
                        -> TranslationKey.LoginActionLogin
                    },
                ),
            )
        }
    }
}

/**
 * Login and Register both start with Identifier and end on the password fields; ForgotPassword has
 * Identifier alone.
 */
fun LoginMode.focusFields(): List<LoginFocusField> =
    when (this) {
        LoginMode.Login -> listOf(LoginFocusField.Identifier, LoginFocusField.Password)
        LoginMode.Register ->
            listOf(
                LoginFocusField.Identifier,
                LoginFocusField.Username,
                LoginFocusField.Name,
                LoginFocusField.InvitationCode,
                LoginFocusField.Password,
                LoginFocusField.ConfirmPassword,
            )
        LoginMode.ForgotPassword -> listOf(LoginFocusField.Identifier)
    }

fun LoginMode.titleKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginTitle
        LoginMode.Register -> TranslationKey.LoginRegisterTitle
        LoginMode.ForgotPassword -> TranslationKey.LoginForgotPasswordTitle
    }

fun LoginMode.descriptionKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginDescription
        LoginMode.Register -> TranslationKey.LoginRegisterDescription
        LoginMode.ForgotPassword -> TranslationKey.LoginForgotPasswordDescription
    }

private fun LoginMode.identifierAutofillFieldType(): AutofillFieldType =
    when (this) {
        // Login accepts either a username or an email, while Register and ForgotPassword take an
        // email only.
        LoginMode.Login -> AutofillFieldType.UsernameOrEmail
        LoginMode.Register,
        LoginMode.ForgotPassword,
        -> AutofillFieldType.Email
    }
