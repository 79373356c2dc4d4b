/*
 * Lists the club settings sections, each pairing a translation key for its label with a Material
 * icon. Iterating the entries follows declaration order, so reordering them changes that order.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.core.i18n.TranslationKey

internal enum class ClubSettingsSection(val key: TranslationKey, val icon: ImageVector) {
    Club(TranslationKey.ClubsSettingsClubSection, Icons.Default.Groups),
    Events(TranslationKey.ClubsSettingsEventsSection, Icons.Default.CalendarMonth),
    Lineups(TranslationKey.ClubsSettingsLineupsSection, Icons.Default.SportsSoccer),
    /**
     * Season uses the same CalendarMonth icon as Events, so only the translation key tells these
     * two sections apart.
     */
    Season(TranslationKey.ClubsSettingsSeasonSection, Icons.Default.CalendarMonth),
    Economy(TranslationKey.ClubsSettingsEconomySection, Icons.Default.Payments),
    Administration(TranslationKey.ClubsSettingsAdministrationSection, Icons.Default.AdminPanelSettings)
}
