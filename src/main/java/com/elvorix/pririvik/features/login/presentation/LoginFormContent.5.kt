package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.platform.AutofillFieldType
import com.elvorix.pririvik.core.platform.platformAutofill
import com.elvorix.pririvik.features.login.domain.LoginFieldError

/**
 * Password field with a visibility toggle at the start and a clear button at the end.
 */
@Composable
fun PasswordField(
    value: String,
    onValueChanged: (String) -> Unit,
    label: String,
    error: LoginFieldError?,
    autofillFieldType: AutofillFieldType?,
    imeAction: ImeAction,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    onTabPressed: (isShiftPressed: Boolean) -> Unit,
    onDone: (() -> Unit)? = null,
) {
    // Starts hidden. Kept with remember, so it survives recomposition but is not saved when the
    // screen is recreated.
    var passwordVisible by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Tab moves focus to the next or previous field instead of being typed into the field
    val onKeyEvent = remember(onTabPressed) {
        { event: KeyEvent ->
            if (event.type == KeyEventType.KeyDown && event.key == Key.Tab) {
                // Shift held means move focus backwards.
                onTabPressed(event.isShiftPressed)
                // Consuming the key down stops the Tab reaching the field. Key up and every other
                // key return false and pass through unchanged.
                true
            } else {
                false
            }
        }
    }

    // All four container colors have zero alpha, so the background shows through in every state,
    // including error.
    TextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = modifier
            .fillMaxWidth()
            .platformAutofill(autofillFieldType)
            .focusRequester(focusRequester)
            .onPreviewKeyEvent(onKeyEvent),
        label = { Text(label) },
        isError = error != null,
        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction,
        ),
        keyboardActions = remember(focusManager, onDone) {
            // Fires only when imeAction is Done. Focus is cleared first, which closes the
            // keyboard, and then the optional callback runs. With a null onDone, only the focus is
            // cleared.
            KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    onDone?.invoke()
                },
            )
        },
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
            unfocusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
            disabledContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
            errorContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
        ),
        leadingIcon = {
            PasswordVisibilityButton(
                passwordVisible = passwordVisible,
                onClick = remember { { passwordVisible = !passwordVisible } },
            )
        },
        trailingIcon = {
            ClearTextButton(
                visible = value.isNotEmpty(),
                onClick = remember(onValueChanged) { { onValueChanged("") } },
            )
        },
        supportingText = {
            error?.let {
                // Only shown when error is non-null. The same check also sets isError above.
                Text(text = translatedString(it.messageKey()))
            }
        },
    )
}
