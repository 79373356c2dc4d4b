/*
 * Holds a shared clubs presentation constant and maps each ClubTeamSide to the translation key for
 * its title.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

const val SeasonScrollItemStep: Int = 3

internal fun ClubTeamSide.titleKey(): TranslationKey =
    when (this) {
        ClubTeamSide.Home -> TranslationKey.ClubsTeamHomeTitle
        ClubTeamSide.Away -> TranslationKey.ClubsTeamAwayTitle
    }
