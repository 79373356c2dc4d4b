/*
 * Builds the Compose login screen for its three modes (Login, Register, ForgotPassword): a
 * language picker, the brand and header, the input form, the submit button and the links that
 * switch modes. LoginForm keeps no form data of its own. It draws whatever LoginUiState holds and
 * passes each edit, clear and submit back through callbacks, so the state owner decides what
 * changes. Keyboard focus comes from one ordered field list per mode, focusFields. The form
 * focuses that list's first entry when the mode changes, and Tab or Shift+Tab steps through it in
 * a loop via requestAdjacentFieldFocus and requestFieldFocus. The extension functions at the end
 * map modes, field errors, password strengths and languages to translation keys, colours and flag
 * images.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.translatedString
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.elvorix.pririvik.core.designsystem.component.PririVikBrandName
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.login.domain.LoginMode
import org.jetbrains.compose.resources.painterResource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.platform.AutofillFieldType
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import com.elvorix.pririvik.core.platform.platformAutofill
import com.elvorix.pririvik.features.login.domain.LoginFieldError
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.elvorix.pririvik.features.login.domain.PasswordStrength
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextButton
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

// Flag button that opens a dropdown listing the available languages.
@Composable
fun LoginLanguageSelector(modifier: Modifier = Modifier) {
    // The same manager is both read, for the current language, and written through setLanguage, so
    // a choice made in the menu flows back into the flag on the button.
    val translationManager = LocalTranslationManager.current
    val focusManager = LocalFocusManager.current
    // Collecting the language as state recomposes the button flag whenever the language changes,
    // including changes made outside this selector.
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    // Open or closed state of the menu lives only in this composition and starts closed.
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Focus is cleared before the menu opens, so no text field keeps focus (and a soft
        // keyboard) behind the dropdown.
        IconButton(
        onClick = {
            focusManager.clearFocus()
            expanded = true
        },
        modifier = Modifier.size(44.dp)
    ) {
        // The button shows the active language's flag at 30dp inside a 44dp touch target.
        LanguageFlag(
            language = currentLanguage,
            modifier = Modifier.size(30.dp)
        )
    }

        // Tapping outside the menu or dismissing it only closes it; the language changes only when
        // an item is clicked.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Items follow the declaration order of AppLanguage.entries, so a new enum entry shows
            // up here on its own; flagResource must map it too, because its when has no else
            // branch.
            AppLanguage.entries.forEach { language ->
                DropdownMenuItem(
                text = { Text(translatedString(language.displayNameKey)) },
                onClick = {
                    focusManager.clearFocus()
                    expanded = false
                    translationManager.setLanguage(language)
                },
                leadingIcon = {
                    LanguageFlag(
                        language = language,
                        modifier = Modifier.size(28.dp)
                    )
                }
            )
            }
        }
    }
}

// Flag image of a language, clipped to the given shape.
@Composable
fun LanguageFlag(
    language: AppLanguage,
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
) {
    // The content description is the translated language name, so assistive tools read out the
    // language rather than the picture. Crop scaling fills the clipped shape with no empty bands,
    // trimming any part of the image that overflows.
    Image(
        painter = painterResource(language.flagResource()),
        contentDescription = translatedString(language.displayNameKey),
        modifier = modifier.clip(shape),
        contentScale = ContentScale.Crop,
    )
}

/**
 * Shows the brand name centred, in the displaySmall type style, inside a column that applies the
 * theme's small spacing.
 */
@Composable
fun LoginBrand(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PririVikBrandName(
            style = MaterialTheme.typography.displaySmall,
        )
    }
}

/**
 * Shows a bold title and a muted description for the given mode, aligned to the start edge. The
 * texts come from titleKey and descriptionKey, so each mode's wording is set in those mappings.
 */
@Composable
fun LoginHeader(
    mode: LoginMode,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        val title = translatedString(mode.titleKey())
        val description = translatedString(mode.descriptionKey())
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = description,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Draws only the fields that belong to state.mode: identifier and password for Login, all six
 * fields for Register, the identifier alone for ForgotPassword. Each field reports edits through
 * its own callback. Pressing Done on the last field of a mode calls onSubmit.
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
    // Each FocusRequester is remembered, so the same instance stays attached to its field across
    // recompositions. All six are created in every mode, but only those of visible fields are ever
    // asked for focus.
    val identifierFocusRequester = remember { FocusRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val nameFocusRequester = remember { FocusRequester() }
    val invitationCodeFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val confirmPasswordFocusRequester = remember { FocusRequester() }

    // Focus the first field of the form whenever the mode changes.
    LaunchedEffect(state.mode) {
        // first() cannot fail, since every branch of focusFields returns at least one field. The
        // effect is keyed on the mode, so it runs on first display and on each mode switch, not on
        // every keystroke.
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
        // The identifier field appears in every mode; its label, autofill hint, keyboard and IME
        // action all depend on the mode.
        LoginTextField(
            value = state.identifier,
            onValueChanged = onIdentifierChanged,
            label = translatedString(state.mode.identifierLabelKey()),
            error = state.identifierError,
            autofillFieldType = state.mode.identifierAutofillFieldType(),
            keyboardType = when (state.mode) {
                // Register and ForgotPassword expect an email address, so they request an email
                // keyboard. Login accepts a username or an email and uses a plain text keyboard.
                LoginMode.Register, LoginMode.ForgotPassword -> KeyboardType.Email
                LoginMode.Login -> KeyboardType.Text
            },
            imeAction = when (state.mode) {
                LoginMode.Register -> ImeAction.Next
                LoginMode.Login -> ImeAction.Next
                // In ForgotPassword this is the only field, so Done plus onDone = onSubmit sends
                // the request straight from the keyboard. The Next actions have no handler of
                // their own in KeyboardActions, so they use the default behaviour of moving focus
                // to the next focusable.
                LoginMode.ForgotPassword -> ImeAction.Done
            },
            leadingIcon = Icons.Default.AccountCircle,
            focusRequester = identifierFocusRequester,
            onTabPressed = remember(state) {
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
            onDone = onSubmit,
        )

        // These three fields exist only in Register. They are drawn in the same order as Username,
        // Name and InvitationCode in focusFields, which keeps Tab order and screen order in line.
        if (state.mode == LoginMode.Register) {
            // No onDone is passed, so a Done action here would only clear focus; the field asks
            // for Next because more fields follow.
            LoginTextField(
                value = state.username,
                onValueChanged = onUsernameChanged,
                label = translatedString(TranslationKey.LoginUsername),
                error = state.usernameError,
                autofillFieldType = AutofillFieldType.NewUsername,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.AccountCircle,
                focusRequester = usernameFocusRequester,
                onTabPressed = remember(state) {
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
            // A null autofill type is passed on to platformAutofill, so this field gets no
            // autofill hint.
            LoginTextField(
                value = state.name,
                onValueChanged = onNameChanged,
                label = translatedString(TranslationKey.LoginName),
                error = state.nameError,
                autofillFieldType = null,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.Badge,
                focusRequester = nameFocusRequester,
                onTabPressed = remember(state) {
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
            // The error is always null, so this field never shows error text or the error style;
            // the label marks the code as optional.
            LoginTextField(
                value = state.invitationCode,
                onValueChanged = onInvitationCodeChanged,
                label = translatedString(TranslationKey.LoginInvitationCodeOptional),
                error = null,
                autofillFieldType = null,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Next,
                leadingIcon = Icons.Default.ConfirmationNumber,
                focusRequester = invitationCodeFocusRequester,
                onTabPressed = remember(state) {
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

        // Login and Register both show the password. Login uses the current-password autofill hint
        // and Done, which submits. Register uses the new-password hint and Next, because the
        // confirmation field follows.
        if (state.mode != LoginMode.ForgotPassword) {
            PasswordField(
                value = state.password,
                onValueChanged = onPasswordChanged,
                label = translatedString(TranslationKey.LoginPassword),
                error = state.passwordError,
                autofillFieldType = when (state.mode) {
                    LoginMode.Login -> AutofillFieldType.CurrentPassword
                    LoginMode.Register -> AutofillFieldType.NewPassword
                    LoginMode.ForgotPassword -> AutofillFieldType.NewPassword
                },
                imeAction = when (state.mode) {
                    LoginMode.Login -> ImeAction.Done
                    LoginMode.Register -> ImeAction.Next
                    LoginMode.ForgotPassword -> ImeAction.Done
                },
                focusRequester = passwordFocusRequester,
                onTabPressed = remember(state) {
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
                onDone = onSubmit,
            )
            // Shown directly under the password; a null strength draws only a small gap in place
            // of the message.
            PasswordStrengthMessage(
                strength = state.passwordStrength,
            )
        }

        // Register-only confirmation field. It is last in the Register focus order, so its Done
        // submits and its Tab wraps back to the identifier.
        if (state.mode == LoginMode.Register) {
            PasswordField(
                value = state.confirmPassword,
                onValueChanged = onConfirmPasswordChanged,
                label = translatedString(TranslationKey.LoginConfirmPassword),
                error = state.confirmPasswordError,
                autofillFieldType = AutofillFieldType.ConfirmNewPassword,
                imeAction = ImeAction.Done,
                focusRequester = confirmPasswordFocusRequester,
                onTabPressed = remember(state) {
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
                onDone = onSubmit,
            )
        }

    }
}

/**
 * Maps a LoginFocusField to its requester and asks it for focus. The requester must belong to a
 * field that is on screen; every caller picks the field from state.mode.focusFields(), which lists
 * exactly the fields LoginForm draws for that mode. The when has no else branch, so a new
 * LoginFocusField value will not compile until it is mapped here.
 */
private fun requestFieldFocus(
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

/**
 * Moves focus one step through the mode's field list and wraps at both ends. Register example with
 * six fields: Password is index 4, so forward goes to 5, ConfirmPassword; forward from 5 gives 6 %
 * 6 = 0, Identifier; backward from 0 gives (0 - 1 + 6) % 6 = 5. In ForgotPassword the list has one
 * field, so (0 + 1) % 1 = 0 and focus stays put.
 */
private fun requestAdjacentFieldFocus(
    state: LoginUiState,
    identifierFocusRequester: FocusRequester,
    usernameFocusRequester: FocusRequester,
    nameFocusRequester: FocusRequester,
    invitationCodeFocusRequester: FocusRequester,
    passwordFocusRequester: FocusRequester,
    confirmPasswordFocusRequester: FocusRequester,
    currentField: LoginFocusField,
    moveBackwards: Boolean,
) {
    val fields = state.mode.focusFields()
    // A field that is not in the current mode's list (indexOf returns -1) is treated as index 0,
    // so the move starts from the first field.
    val currentIndex = fields.indexOf(currentField).takeIf { it >= 0 } ?: 0
    // Adding fields.size before the modulo keeps the index non-negative, because Kotlin's % keeps
    // the sign of a negative left operand. Without it, 0 - 1 would give -1 and indexing would
    // throw.
    val targetIndex = if (moveBackwards) {
        (currentIndex - 1 + fields.size) % fields.size
    } else {
        (currentIndex + 1) % fields.size
    }

    requestFieldFocus(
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
 * Single-line text field used for every non-password input. It wires together autofill, its focus
 * requester, Tab handling, a clear button, translated error text and a see-through background. The
 * caller supplies both the keyboard type and the IME action.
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
    // Read here so the Done action can drop focus, which also closes the soft keyboard, before
    // running the optional submit.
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
                        // Any key other than Tab, and any key-up event, returns false so the field
                        // handles it as usual.
                        false
                    } else {
                        // isShiftPressed is passed on as moveBackwards. Returning true consumes
                        // the event, so no tab character is typed and the default focus move does
                        // not also run.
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
                // Error text is looked up through messageKey, and the same non-null error turns on
                // isError, so the message and the red styling always appear together.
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

/**
 * Password version of LoginTextField. It masks the text, adds a show/hide button in the leading
 * slot and a clear button in the trailing slot, and always uses the password keyboard. Its lambdas
 * and keyboard actions are remembered against their inputs, so they are rebuilt only when those
 * inputs change.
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
    // Each PasswordField keeps its own visibility flag, so the password and confirmation fields
    // are revealed independently. Both start masked.
    var passwordVisible by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Tab moves focus to the next or previous field instead of being typed into the field
    val onKeyEvent = remember(onTabPressed) {
        { event: KeyEvent ->
            if (event.type == KeyEventType.KeyDown && event.key == Key.Tab) {
                // Shift+Tab gives true, which the caller treats as moving backwards. Since
                // onTabPressed is itself remembered on state, this handler is rebuilt whenever the
                // form state changes.
                onTabPressed(event.isShiftPressed)
                true
            } else {
                false
            }
        }
    }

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
            // Done clears focus and then runs onDone if one was given; a field without onDone just
            // loses focus.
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
                // An error shows its translated message under the field, matching the isError
                // styling set above.
                Text(text = translatedString(it.messageKey()))
            }
        },
    )
}

/**
 * Icon button that clears a field, with a translated description. It is drawn only while the field
 * holds text; otherwise the slot stays empty.
 */
@Composable
fun ClearTextButton(
    visible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When not visible nothing is composed at all, so an empty field shows no trailing icon.
    if (visible) {
        FieldIconButton(
            icon = Icons.Default.Clear,
            contentDescription = translatedString(TranslationKey.LoginClearText),
            onClick = onClick,
            modifier = modifier,
        )
    }
}

/**
 * The icon and description name what a tap will do: while the password is shown it offers hiding
 * (VisibilityOff), and while it is hidden it offers showing (Visibility).
 */
@Composable
fun PasswordVisibilityButton(
    passwordVisible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FieldIconButton(
        icon = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
        contentDescription = translatedString(
            if (passwordVisible) TranslationKey.LoginHidePassword else TranslationKey.LoginShowPassword,
        ),
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * Shared icon button for actions inside a text field. The caller must supply a content
 * description, since the icon alone carries no text.
 */
@Composable
fun FieldIconButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        // Keeps the button out of keyboard focus traversal.
        modifier = modifier.focusProperties { canFocus = false },
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
        )
    }
}

/**
 * Writes a translated "strength" prefix followed by a coloured strength label; with no strength
 * yet, it draws only a small spacer.
 */
@Composable
fun PasswordStrengthMessage(
    strength: PasswordStrength?,
    modifier: Modifier = Modifier,
) {
    if (strength == null) {
        // The early return skips the Text entirely, leaving just the theme's small gap below the
        // password field.
        Spacer(modifier = modifier.height(PririVikTheme.tokens.spacing.sm))
        return
    }

    Text(
        text = buildAnnotatedString {
            append(translatedString(TranslationKey.LoginPasswordStrength))
            append(" ")
            // Only the label takes the strength colour (error colour for Weak, primary for
            // Strong); the prefix keeps the onSurfaceVariant colour given to the whole Text.
            withStyle(SpanStyle(color = strength.color())) {
                append(translatedString(strength.labelKey()))
            }
        },
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Full-width 52dp submit button, kept out of keyboard focus traversal. It is enabled only when
 * canSubmit is true and nothing is loading: canSubmit true with isLoading true still disables it,
 * which blocks a second submit while one is running.
 */
@Composable
fun LoginPrimaryAction(
    mode: LoginMode,
    isLoading: Boolean,
    canSubmit: Boolean,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onSubmit,
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .focusProperties { canFocus = false },
        enabled = canSubmit && !isLoading,
    ) {
        LoginPrimaryActionContent(
            isLoading = isLoading,
            mode = mode,
        )
    }
}

// Button content of the primary action: a spinner while loading, otherwise an arrow icon and the mode's label.
@Composable
private fun RowScope.LoginPrimaryActionContent(
    isLoading: Boolean,
    mode: LoginMode,
) {
    // While loading, a 20dp spinner in the onPrimary colour takes the place of the icon and label
    // inside the same button, so the button keeps its size.
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
    } else {
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
        Spacer(Modifier.size(PririVikTheme.tokens.spacing.sm))
        Text(translatedString(mode.primaryActionKey()))
    }
}

/**
 * Links below the form for changing mode. Login shows "forgot password" and "register"; Register
 * and ForgotPassword each show one link back to Login. All links are disabled while loading.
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
        // The target mode is Register from Login and Login from either other mode. The label below
        // names that same target, so the text always matches where the button leads.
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
            // Reuses the primary-action keys for the link text, so the link reads the same as the
            // submit button of the mode it opens.
            Text(
                translatedString(
                    when (mode) {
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
 * Focus order per mode. It must list exactly the fields LoginForm draws for that mode, in screen
 * order: the first entry gets focus on a mode change, and Tab cycles through the list in this
 * order. No list may be empty, because callers use first() and take a modulo by the list size.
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

/**
 * Header title key for each mode, read by LoginHeader.
 */
fun LoginMode.titleKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginTitle
        LoginMode.Register -> TranslationKey.LoginRegisterTitle
        LoginMode.ForgotPassword -> TranslationKey.LoginForgotPasswordTitle
    }

/**
 * Header description key for each mode, also read by LoginHeader.
 */
fun LoginMode.descriptionKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginDescription
        LoginMode.Register -> TranslationKey.LoginRegisterDescription
        LoginMode.ForgotPassword -> TranslationKey.LoginForgotPasswordDescription
    }

/**
 * Autofill hint for the identifier: Login accepts either a username or an email, while the other
 * two modes expect an email only.
 */
private fun LoginMode.identifierAutofillFieldType(): AutofillFieldType =
    when (this) {
        LoginMode.Login -> AutofillFieldType.UsernameOrEmail
        LoginMode.Register,
        LoginMode.ForgotPassword,
        -> AutofillFieldType.Email
    }

// Mapping helpers that turn login modes, field errors, password strengths and languages into
// translation keys, flag resources and colours.
fun LoginMode.identifierLabelKey(): TranslationKey =
    when (this) {
        // The label follows the same split as the autofill hint and keyboard type, so Login asks
        // for an email or username and the other modes ask for an email.
        LoginMode.Login -> TranslationKey.LoginEmailOrUser
        LoginMode.Register,
        LoginMode.ForgotPassword,
        -> TranslationKey.LoginEmail
    }

/**
 * Label key for the primary button, shown by LoginPrimaryActionContent when not loading.
 */
fun LoginMode.primaryActionKey(): TranslationKey =
    when (this) {
        LoginMode.Login -> TranslationKey.LoginActionLogin
        LoginMode.Register -> TranslationKey.LoginActionRegister
        LoginMode.ForgotPassword -> TranslationKey.LoginActionSendEmail
    }

/**
 * One message key per field error. The when has no else branch, so a new LoginFieldError will not
 * compile until it has a message here.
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

/**
 * Label key for each strength level, drawn in the coloured part of PasswordStrengthMessage.
 */
fun PasswordStrength.labelKey(): TranslationKey =
    when (this) {
        PasswordStrength.Weak -> TranslationKey.LoginPasswordStrengthWeak
        PasswordStrength.Strong -> TranslationKey.LoginPasswordStrengthStrong
    }

@Composable
fun PasswordStrength.color() =
    when (this) {
        PasswordStrength.Weak -> MaterialTheme.colorScheme.error
        PasswordStrength.Strong -> MaterialTheme.colorScheme.primary
    }

// Drawable con la bandera correspondiente a cada idioma
fun AppLanguage.flagResource(): DrawableResource =
    when (this) {
        // The selector lists every AppLanguage entry, so every language needs a flag here; the
        // when has no else branch, so a missing mapping will not compile.
        AppLanguage.Spanish -> Res.drawable.flag_spain
        AppLanguage.English -> Res.drawable.flag_united_kingdom
        AppLanguage.French -> Res.drawable.flag_france
        AppLanguage.German -> Res.drawable.flag_germany
        AppLanguage.Italian -> Res.drawable.flag_italy
        AppLanguage.Portuguese -> Res.drawable.flag_portugal
        AppLanguage.Catalan -> Res.drawable.flag_catalonia
        AppLanguage.Galician -> Res.drawable.flag_galicia
    }
