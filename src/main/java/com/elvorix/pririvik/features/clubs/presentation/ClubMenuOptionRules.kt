package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction

/**
 * Unlike valueOf this never throws: a null or unknown name yields null.
 */
internal fun ClubMenuOption.Companion.valueOfOrNull(name: String?): ClubMenuOption? =
    ClubMenuOption.entries.find { it.name == name }

/**
 * The credit feature a club must have unlocked to open the option; null when the option is free.
 */
fun requiredCreditFeature(option: ClubMenuOption, club: Club?): ClubCreditFeature? =
    when (option) {
        ClubMenuOption.Statistics -> ClubCreditFeature.BasicStatistics
        ClubMenuOption.Standings -> ClubCreditFeature.Standings
        ClubMenuOption.PlayerOfMonth -> ClubCreditFeature.PlayerOfMonth
        ClubMenuOption.Rounds -> ClubCreditFeature.Rounds
        ClubMenuOption.Attendance -> ClubCreditFeature.Attendance
        ClubMenuOption.Payments -> ClubCreditFeature.Payments
        ClubMenuOption.Fines -> ClubCreditFeature.Fines
        else -> null
    }

@JvmName("requiredCreditFeatureOf")
fun ClubMenuOption.requiredCreditFeature(club: Club?): ClubCreditFeature? = requiredCreditFeature(this, club)

/**
 * Options shown in the club menu: the admin options follow the user's club permissions and the
 * match options the club's capabilities; a pending membership shows nothing.
 */
fun ClubMenuOption.isVisibleFor(club: Club): Boolean {
    if (club.membershipStatus == ClubMembershipStatus.Pending) return false
    val actions = club.permissions.actions
    return when (this) {
        ClubMenuOption.NextMatch -> club.capabilities.nextMatchMenu
        ClubMenuOption.RatePlayers -> club.capabilities.votingMenu
        ClubMenuOption.Payments -> club.capabilities.paymentsMenu
        ClubMenuOption.Fines -> club.capabilities.finesMenu
        ClubMenuOption.Permissions, ClubMenuOption.Profiles -> ClubPermissionAction.ManageUsers in actions
        ClubMenuOption.CreateSeason, ClubMenuOption.Teams, ClubMenuOption.Configuration, ClubMenuOption.ClubCredits ->
            ClubPermissionAction.ManageClubSettings in actions
        else -> true
    }
}

/**
 * The stored option name when it still names an option visible for the club (or a target opened
 * it directly); otherwise null.
 */
internal fun String?.toVisibleClubMenuOption(club: Club, hasTarget: Boolean): ClubMenuOption? =
    ClubMenuOption.valueOfOrNull(this)?.takeIf { hasTarget || it.isVisibleFor(club) }

/**
 * Clubs without seasons call the seasonal screens by their activity names.
 */
fun ClubMenuOption.labelKeyFor(club: Club): TranslationKey =
    if (!club.hasSeasons && this == ClubMenuOption.CreateSeason) TranslationKey.ClubsMenuCreatePeriod else labelKey

/**
 * A redirect from a locked option opens the credit features; leaving the credits keeps nothing.
 */
internal fun clubCreditSectionForNavigation(
    option: ClubMenuOption?,
    hasValidMenuOption: Boolean,
    currentSection: ClubCreditSection,
): ClubCreditSection =
    if (hasValidMenuOption && option != null && option != ClubMenuOption.ClubCredits) ClubCreditSection.Features else currentSection
