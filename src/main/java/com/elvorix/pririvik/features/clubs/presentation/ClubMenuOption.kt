/*
 * Enumerates the club menu entries, each pairing a TranslationKey for its label with an optional
 * ImageVector icon, so labels are held as keys rather than display text.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.StarRate
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.core.i18n.TranslationKey

/**
 * icon is nullable, so code that draws an option must cope with null; among the constants below
 * only ClubCredits passes null.
 */
enum class ClubMenuOption(val labelKey: TranslationKey, val icon: ImageVector?) {
    /**
     * Declaration order sets each ordinal and the order of entries and values(), so moving a
     * constant changes any menu built by iterating them.
     */
    CreateSeason(TranslationKey.ClubsMenuCreateSeason, Icons.Default.Add),
    Activities(TranslationKey.ClubsMenuActivities, Icons.AutoMirrored.Filled.EventNote),
    NextMatch(TranslationKey.ClubsMenuNextMatch, Icons.Default.SportsSoccer),
    Standings(TranslationKey.ClubsMenuStandings, Icons.Default.Leaderboard),
    PlayerOfMonth(TranslationKey.ClubsMenuPlayerOfMonth, Icons.Default.EmojiEvents),
    Statistics(TranslationKey.ClubsMenuStatistics, Icons.Default.Assessment),
    ClubCredits(TranslationKey.ClubsMenuClubCredits, null),
    /**
     * Shares the EventNote icon with Activities, so the two differ only by label.
     */
    Rounds(TranslationKey.ClubsMenuRounds, Icons.AutoMirrored.Filled.EventNote),
    RatePlayers(TranslationKey.ClubsMenuRatePlayers, Icons.Default.StarRate),
    Attendance(TranslationKey.ClubsMenuAttendance, Icons.Default.HowToReg),
    Payments(TranslationKey.ClubsMenuPayments, Icons.Default.Payments),
    Fines(TranslationKey.ClubsMenuFines, Icons.Default.ReceiptLong),
    Profiles(TranslationKey.ClubsMenuProfiles, Icons.Default.Badge),
    Permissions(TranslationKey.ClubsMenuPermissions, Icons.Default.AdminPanelSettings),
    Teams(TranslationKey.ClubsMenuTeams, Icons.Default.Groups),
    Configuration(TranslationKey.ClubsMenuConfiguration, Icons.Default.Settings),
    /**
     * This semicolon ends the constant list and is required because a body member follows.
     */
    ;

    /**
     * The empty companion object lets extension functions be declared on ClubMenuOption.Companion
     * and called through the type name.
     */
    companion object
}
