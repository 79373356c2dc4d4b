/*
 * Builds translated season labels for Compose UI from a season's own name, or else from the
 * translated season word plus a number.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason

@Composable
fun ClubAttendanceSeason.displayName(): String {
    // A null or blank name falls back, so id 3 with name " " shows the season word followed by 3.
    return name?.takeIf { it.isNotBlank() } ?: "${translatedString(TranslationKey.ClubsSeason)} $id"
}

@Composable
fun seasonDisplayName(season: Int): String {
    return "${translatedString(TranslationKey.ClubsSeason)} $season"
}
