package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AutofillFieldType
import com.elvorix.pririvik.features.login.domain.LoginMode

/**
 * Renders the fields for the current mode. Login shows identifier and password. Register shows
 * identifier, username, name, invitation code, password and confirmation. ForgotPassword shows
 * only the identifier. All values and errors come from state, and each edit goes back through its
 * callback.
 */
@Composable
fun LoginForm(
    state: LoginUiState,
    onIdentifierChanged: (String) -> Unit,
    onUsernameChanged: (String) -> Unit,
    onNameChanged: (String) -> Unit,
    onInvitationCodeChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onConfirmPasswordChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Requesters are remembered so they survive recomposition. All six exist in every mode, but
    // only the rendered fields attach theirs, so focus must only be requested for fields shown in
    // the current mode.
    val identifierFocusRequester = remember { FocusRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val nameFocusRequester = remember { FocusRequester() }
    val invitationCodeFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val confirmPasswordFocusRequester = remember { FocusRequester() }

    // Focus the first field of the form whenever the mode changes.
    LaunchedEffect(state.mode) {
        // This also runs on first composition, after the fields for the mode are attached. first()
        // throws on an empty list, so every mode must return at least one focus field, and the
        // first one must be rendered in that mode.
        requestFieldFocus(
            field = state.mode.focusFields().first(),
            identifierFocusRequester = identifierFocusRequester,
            usernameFocusRequester = usernameFocusRequester,
            nameFocusRequester = nameFocusRequester,
            invitationCodeFocusRequester = invitationCodeFocusRequester,
            passwordFocusRequester = passwordFocusRequester,
            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // The identifier is the only field shown in every mode, so it always leads the form.
        LoginTextField(
            value = state.identifier,
            onValueChange = onIdentifierChanged,
            label = translatedString(state.mode.identifierLabelKey()),
            error = state.identifierError,
            autofillFieldType = state.mode.identifierAutofillFieldType(),
            keyboardType = when (state.mode) {
                // Login takes plain text for the identifier, while the other two modes use the
                // email keyboard.
                LoginMode.Register, LoginMode.ForgotPassword -> KeyboardType.Email
                LoginMode.Login -> KeyboardType.Text
            },
            imeAction = when (state.mode) {
                LoginMode.Register -> ImeAction.Next
                LoginMode.Login -> ImeAction.Next
                // In ForgotPassword the identifier is the last and only field, so the action is
                // Done and submits.
                LoginMode.ForgotPassword -> ImeAction.Done
            },
            leadingIcon = Icons.Default.AccountCircle,
            focusRequester = identifierFocusRequester,
            onMoveFocus = remember(state) {
                { backwards ->
                    requestAdjacentFieldFocus(
                        currentField = LoginFocusField.Identifier,
                        state = state,
                        moveBackwards = backwards,
                        identifierFocusRequester = identifierFocusRequester,
                        usernameFocusRequester = usernameFocusRequester,
                        nameFocusRequester = nameFocusRequester,
                        invitationCodeFocusRequester = invitationCodeFocusRequester,
                        passwordFocusRequester = passwordFocusRequester,
                        confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                    )
                }
            },
            onImeActionInvoked = onSubmit,
        )

        // Register-only fields keep their position between the identifier and the password, which
        // defines the forward and backward focus order.
        if (state.mode == LoginMode.Register) {
            LoginTextField(
                value = state.username,
                onValueChange = onUsernameChanged,
                label = translatedString(TranslationKey.LoginUsername),
                error = state.usernameError,
                autofillFieldType = AutofillFieldType.NewUsername,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.AccountCircle,
                focusRequester = usernameFocusRequester,
                onMoveFocus = remember(state) {
                    { backwards ->
                        requestAdjacentFieldFocus(
                            currentField = LoginFocusField.Username,
                            state = state,
                            moveBackwards = backwards,
                            identifierFocusRequester = identifierFocusRequester,
                            usernameFocusRequester = usernameFocusRequester,
                            nameFocusRequester = nameFocusRequester,
                            invitationCodeFocusRequester = invitationCodeFocusRequester,
                            passwordFocusRequester = passwordFocusRequester,
                            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                        )
                    }
                },
            )
            LoginTextField(
                value = state.name,
                onValueChange = onNameChanged,
                label = translatedString(TranslationKey.LoginName),
                error = state.nameError,
                autofillFieldType = null,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.Badge,
                focusRequester = nameFocusRequester,
                onMoveFocus = remember(state) {
                    { backwards ->
                        requestAdjacentFieldFocus(
                            currentField = LoginFocusField.Name,
                            state = state,
                            moveBackwards = backwards,
                            identifierFocusRequester = identifierFocusRequester,
                            usernameFocusRequester = usernameFocusRequester,
                            nameFocusRequester = nameFocusRequester,
                            invitationCodeFocusRequester = invitationCodeFocusRequester,
                            passwordFocusRequester = passwordFocusRequester,
                            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                        )
                    }
                },
            )
            // The code is optional and is never shown with an error.
            LoginTextField(
                value = state.invitationCode,
                onValueChange = onInvitationCodeChanged,
                label = translatedString(TranslationKey.LoginInvitationCodeOptional),
                error = null,
                autofillFieldType = null,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.ConfirmationNumber,
                focusRequester = invitationCodeFocusRequester,
                onMoveFocus = remember(state) {
                    { backwards ->
                        requestAdjacentFieldFocus(
                            currentField = LoginFocusField.InvitationCode,
                            state = state,
                            moveBackwards = backwards,
                            identifierFocusRequester = identifierFocusRequester,
                            usernameFocusRequester = usernameFocusRequester,
                            nameFocusRequester = nameFocusRequester,
                            invitationCodeFocusRequester = invitationCodeFocusRequester,
                            passwordFocusRequester = passwordFocusRequester,
                            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                        )
                    }
                },
            )
        }

        // ForgotPassword asks for no password, so the password and the strength message are both
        // left out.
        if (state.mode != LoginMode.ForgotPassword) {
            PasswordField(
                value = state.password,
                onValueChange = onPasswordChanged,
                label = translatedString(TranslationKey.LoginPassword),
                error = state.passwordError,
                autofillFieldType = when (state.mode) {
                    LoginMode.Login -> AutofillFieldType.CurrentPassword
                    LoginMode.Register -> AutofillFieldType.NewPassword
                    // The when must be exhaustive. This branch is not reached here because the
                    // field is hidden in ForgotPassword.
                    LoginMode.ForgotPassword -> AutofillFieldType.NewPassword
                },
                imeAction = when (state.mode) {
                    // In Login the password is the last field, so Done submits. In Register, Next
                    // moves on to the confirmation.
                    LoginMode.Login -> ImeAction.Done
                    LoginMode.Register -> ImeAction.Next
                    LoginMode.ForgotPassword -> ImeAction.Done
                },
                focusRequester = passwordFocusRequester,
                onMoveFocus = remember(state) {
                    { backwards ->
                        requestAdjacentFieldFocus(
                            currentField = LoginFocusField.Password,
                            state = state,
                            moveBackwards = backwards,
                            identifierFocusRequester = identifierFocusRequester,
                            usernameFocusRequester = usernameFocusRequester,
                            nameFocusRequester = nameFocusRequester,
                            invitationCodeFocusRequester = invitationCodeFocusRequester,
                            passwordFocusRequester = passwordFocusRequester,
                            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                        )
                    }
                },
                onImeActionInvoked = onSubmit,
            )
            // The strength message sits directly under the password field in both Login and
            // Register.
            PasswordStrengthMessage(
                strength = state.passwordStrength,
            )
        }

        // The confirmation comes after the strength message and is the last Register field, so its
        // Done action submits.
        if (state.mode == LoginMode.Register) {
            PasswordField(
                value = state.confirmPassword,
                onValueChange = onConfirmPasswordChanged,
                label = translatedString(TranslationKey.LoginConfirmPassword),
                error = state.confirmPasswordError,
                autofillFieldType = AutofillFieldType.ConfirmNewPassword,
                imeAction = ImeAction.Done,
                focusRequester = confirmPasswordFocusRequester,
                onMoveFocus = remember(state) {
                    { backwards ->
                        requestAdjacentFieldFocus(
                            currentField = LoginFocusField.ConfirmPassword,
                            state = state,
                            moveBackwards = backwards,
                            identifierFocusRequester = identifierFocusRequester,
                            usernameFocusRequester = usernameFocusRequester,
                            nameFocusRequester = nameFocusRequester,
                            invitationCodeFocusRequester = invitationCodeFocusRequester,
                            passwordFocusRequester = passwordFocusRequester,
                            confirmPasswordFocusRequester = confirmPasswordFocusRequester,
                        )
                    }
                },
                onImeActionInvoked = onSubmit,
            )
        }

    }
}
