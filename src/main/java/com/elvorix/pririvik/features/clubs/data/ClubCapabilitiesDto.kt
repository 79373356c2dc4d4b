/*
 * Flags telling which club features and menus are enabled, decoded by kotlinx.serialization from
 * the snake_case JSON keys given in each SerialName.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any key other than next_match_menu is absent, while a missing next_match_menu
 * key decodes as false.
 */
@Serializable
data class ClubCapabilitiesDto(
    @SerialName("recommended_lineup") val recommendedLineup: Boolean,
    @SerialName("reserve_goalkeepers") val reserveGoalkeepers: Boolean,
    @SerialName("weather_forecast") val weatherForecast: Boolean,
    @SerialName("guest_access") val guestAccess: Boolean,
    @SerialName("next_match_menu") val nextMatchMenu: Boolean = false,
    @SerialName("voting_menu") val votingMenu: Boolean,
    @SerialName("payments_menu") val paymentsMenu: Boolean,
    @SerialName("income_expenses_menu") val incomeExpensesMenu: Boolean,
    @SerialName("fines_menu") val finesMenu: Boolean,
    @SerialName("photos_menu") val photosMenu: Boolean
)
