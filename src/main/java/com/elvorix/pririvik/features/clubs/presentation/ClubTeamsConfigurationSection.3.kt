package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.toColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration

// Card that displays the current team configuration:
// its color swatch, its name and the date it takes effect.
@Composable
private fun TeamCurrentConfiguration(
    configuration: ClubTeamConfiguration?,
    modifier: Modifier = Modifier,
) {
    // Collected as state so the effective date is formatted again when the app language changes.
    val currentLanguage by LocalTranslationManager.current.currentLanguage.collectAsState()
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.md),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no configuration the swatch falls back to the outline color, so the card keeps
            // its layout in the empty state.
            Box(
                modifier =
                    Modifier
                        .size(36.dp)
                        .background(
                            color =
                                configuration
                                    ?.colorHex
                                    ?.toColor()
                                    ?: MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(8.dp),
                        ),
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            ) {
                // A null configuration shows the translated placeholder instead of a team name.
                Text(
                    text =
                        configuration?.name
                            ?: translatedString(TranslationKey.ClubsTeamNoConfiguration),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // The hex and date line is left out entirely when there is no configuration, so no
                // half-empty line is shown.
                if (configuration != null) {
                    // The "#" is added here, so colorHex is expected without it; for example
                    // "1E88E5" renders as "#1E88E5 · " followed by the short localized date.
                    Text(
                        text =
                            "#${configuration.colorHex} · ${configuration.effectiveFrom.toLocalizedShortDateText(currentLanguage)}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
