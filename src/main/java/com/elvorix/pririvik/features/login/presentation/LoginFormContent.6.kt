package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.PasswordStrength

@Composable
fun ClearTextButton(
    visible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When hidden, nothing is emitted, so the button takes no space in the field.
    if (visible) {
        FieldIconButton(
            icon = Icons.Default.Clear,
            contentDescription = translatedString(TranslationKey.LoginClearText),
            onClick = onClick,
            modifier = modifier,
        )
    }
}

@Composable
fun PasswordVisibilityButton(
    passwordVisible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The icon and description show the action a tap performs: while the password is shown, it
    // offers to hide it.
    FieldIconButton(
        icon = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
        contentDescription = translatedString(
            if (passwordVisible) TranslationKey.LoginHidePassword else TranslationKey.LoginShowPassword,
        ),
        onClick = onClick,
        modifier = modifier,
    )
}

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

@Composable
fun PasswordStrengthMessage(
    strength: PasswordStrength?,
    modifier: Modifier = Modifier,
) {
    // With no strength yet, only a small spacer is drawn, so no label appears and the gap below
    // the field stays.
    if (strength == null) {
        Spacer(modifier = modifier.height(PririVikTheme.tokens.spacing.sm))
        return
    }

    Text(
        text = buildAnnotatedString {
            append(translatedString(TranslationKey.LoginPasswordStrength))
            append(" ")
            // Only the strength label takes the strength color. The prefix keeps the
            // onSurfaceVariant text color.
            withStyle(SpanStyle(color = strength.color())) {
                append(translatedString(strength.labelKey()))
            }
        },
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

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
        // Passes the Button's RowScope so the content can use row-specific modifiers.
        LoginPrimaryActionContent(
            isLoading = isLoading,
            mode = mode,
            rowScope = this,
        )
    }
}
