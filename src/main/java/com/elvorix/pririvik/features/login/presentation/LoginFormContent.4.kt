package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AutofillFieldType
import com.elvorix.pririvik.core.platform.platformAutofill
import com.elvorix.pririvik.features.login.domain.LoginFieldError

/**
 * Each focus field maps to exactly one requester, so every field needs its requester attached.
 */
private fun loginFormRequestFieldFocus(
    identifierFocusRequester: FocusRequester,
    usernameFocusRequester: FocusRequester,
    nameFocusRequester: FocusRequester,
    invitationCodeFocusRequester: FocusRequester,
    passwordFocusRequester: FocusRequester,
    confirmPasswordFocusRequester: FocusRequester,
    field: LoginFocusField,
) {
    when (field) {
        LoginFocusField.Identifier -> identifierFocusRequester.requestFocus()
        LoginFocusField.Username -> usernameFocusRequester.requestFocus()
        LoginFocusField.Name -> nameFocusRequester.requestFocus()
        LoginFocusField.InvitationCode -> invitationCodeFocusRequester.requestFocus()
        LoginFocusField.Password -> passwordFocusRequester.requestFocus()
        LoginFocusField.ConfirmPassword -> confirmPasswordFocusRequester.requestFocus()
    }
}

private fun loginFormRequestAdjacentFieldFocus(
    state: LoginUiState,
    identifierFocusRequester: FocusRequester,
    usernameFocusRequester: FocusRequester,
    nameFocusRequester: FocusRequester,
    invitationCodeFocusRequester: FocusRequester,
    passwordFocusRequester: FocusRequester,
    confirmPasswordFocusRequester: FocusRequester,
    currentField: LoginFocusField,
    backwards: Boolean,
) {
    // The order of focus follows the list from the current mode, so only the fields of that mode
    // are reached.
    val fields = state.mode.focusFields()
    // A field that is not part of the current mode's focus order falls back to index 0, so Tab
    // moves from there to the second field in the list.
    val currentIndex = fields.indexOf(currentField).takeIf { it >= 0 } ?: 0
    // The list wraps at both ends. With 4 fields, going backwards from index 0 gives (0 - 1 + 4) %
    // 4 = 3, and going forwards from 3 gives (3 + 1) % 4 = 0.
    val targetIndex = if (backwards) {
        (currentIndex - 1 + fields.size) % fields.size
    } else {
        (currentIndex + 1) % fields.size
    }

    loginFormRequestFieldFocus(
        identifierFocusRequester = identifierFocusRequester,
        usernameFocusRequester = usernameFocusRequester,
        nameFocusRequester = nameFocusRequester,
        invitationCodeFocusRequester = invitationCodeFocusRequester,
        passwordFocusRequester = passwordFocusRequester,
        confirmPasswordFocusRequester = confirmPasswordFocusRequester,
        field = fields[targetIndex],
    )
}

/**
 * A single-line field with transparent containers. Its clear button sends an empty string through
 * onValueChanged, and Done clears focus before calling onDone.
 */
@Composable
fun LoginTextField(
    value: String,
    onValueChanged: (String) -> Unit,
    label: String,
    error: LoginFieldError?,
    autofillFieldType: AutofillFieldType?,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    focusRequester: FocusRequester,
    onTabPressed: (Boolean) -> Unit,
    onDone: (() -> Unit)? = null,
) {
    // This is read during composition because the onDone lambda runs outside it and cannot read
    // the CompositionLocal there.
    val focusManager = LocalFocusManager.current
    TextField(
        value = value,
        onValueChange = onValueChanged,
        modifier =
            modifier
                .fillMaxWidth()
                .platformAutofill(autofillFieldType)
                .focusRequester(focusRequester)
                // Tab / Shift+Tab are consumed and reported so focus can move between fields.
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown || event.key != Key.Tab) {
                        // Key-up events and every key other than Tab are passed on, so normal
                        // typing still reaches the field.
                        false
                    } else {
                        // Shift held down means moving backwards through the fields.
                        onTabPressed(event.isShiftPressed)
                        true
                    }
                },
        label = { Text(label) },
        leadingIcon =
            leadingIcon?.let { icon ->
                { Icon(imageVector = icon, contentDescription = null) }
            },
        trailingIcon = {
            ClearTextButton(
                visible = value.isNotEmpty(),
                onClick = { onValueChanged("") },
            )
        },
        supportingText = {
            error?.let {
                // The error shows as translated text under the field, and isError follows the same
                // null check.
                Text(translatedString(it.messageKey()))
            }
        },
        isError = error != null,
        keyboardOptions =
            KeyboardOptions(
                keyboardType = keyboardType,
                imeAction = imeAction,
            ),
        keyboardActions =
            KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    onDone?.invoke()
                },
            ),
        singleLine = true,
        colors =
            TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
                unfocusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
                disabledContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
                errorContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
            ),
    )
}
