package com.elvorix.pririvik.features.login.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.elvorix.pririvik.core.designsystem.component.PririVikBrandName
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.login.domain.LoginMode
import org.jetbrains.compose.resources.painterResource

// Flag image of a language, clipped to the given shape.
@Composable
fun LanguageFlag(
    language: AppLanguage,
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
) {
    // Crop fills the clip shape instead of letterboxing the flag. The clip follows the caller's
    // modifier, so its size and padding apply first. The translated language name serves as the
    // accessibility label.
    Image(
        painter = painterResource(language.flagResource()),
        contentDescription = translatedString(language.displayNameKey),
        modifier = modifier.clip(shape),
        contentScale = ContentScale.Crop,
    )
}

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

@Composable
fun LoginHeader(
    mode: LoginMode,
    modifier: Modifier = Modifier,
) {
    // Start-aligned, unlike the centered brand column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Both strings come from the mode, so switching the login mode swaps the title and
        // description together.
        val title = translatedString(mode.titleKey())
        val description = translatedString(mode.descriptionKey())
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
        // The description uses a muted colour under the bold title.
        Text(
            text = description,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
