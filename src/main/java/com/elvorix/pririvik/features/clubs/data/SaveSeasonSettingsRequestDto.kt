/*
 * Defines the JSON body that sends one combined save of club, season, period, fee, scoring and
 * best-player vote settings, with each property mapped to a snake_case key through SerialName. The
 * caller must supply every property that has no default, such as club name, sport ids, fees,
 * payment due day and the three vote values. The rest fall back to their defaults, for example no
 * new period, map visibility on, and a publication days value of -1. The class holds no logic; how
 * it is encoded depends on the Json instance that serializes it.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The opt-in is needed because EncodeDefault is experimental in kotlinx.serialization. Properties
 * marked with it are always written, even when they equal their default: a null maxMembers is sent
 * as an explicit null, and a lineupVotingDeadlineHours of 12 is still sent. Unmarked defaulted
 * properties, such as eventPublicationDays and showOnMap, are left out when the Json instance does
 * not encode defaults.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class SaveSeasonSettingsRequestDto(
    @SerialName("create_new_period") val createNewPeriod: Boolean = false,
    @SerialName("club_only") val clubOnly: Boolean = false,
    @SerialName("period_name") val periodName: String? = null,
    @SerialName("period_start_date") val periodStartDate: String? = null,
    @SerialName("club_name") val clubName: String,
    @SerialName("club_sport") val clubSport: Int,
    @EncodeDefault @SerialName("max_members") val maxMembers: Int? = null,
    @SerialName("weather_forecast") val weatherForecast: Boolean,
    @SerialName("reserve_goalkeepers") val reserveGoalkeepers: Boolean,
    val sport: Int,
    val location: String? = null,
    @SerialName("location_point") val locationPoint: GeoPointDto? = null,
    @SerialName("time_zone") val timeZoneId: String? = null,
    @SerialName("show_on_map") val showOnMap: Boolean = true,
    @SerialName("monthly_fee") val monthlyFee: Double,
    @SerialName("sport_event_price") val sportEventPrice: Double,
    @SerialName("payment_due_day") val paymentDueDay: Int,
    @SerialName("attendance_confirmation_days") val attendanceConfirmationDays: Int,
    @SerialName("event_publication_days") val eventPublicationDays: Int = -1,
    @EncodeDefault @SerialName("sport_event_player_limit") val sportEventPlayerLimit: Int? = null,
    @EncodeDefault @SerialName("closed_lineup_player_limit") val closedLineupPlayerLimit: Int? = null,
    @SerialName("season_id") val seasonId: Int,
    @SerialName("points_per_win") val pointsPerWin: Int,
    @SerialName("points_per_draw") val pointsPerDraw: Int,
    @SerialName("points_per_loss") val pointsPerLoss: Int,
    @SerialName("individual_goals_enabled") val individualGoalsEnabled: Boolean,
    @SerialName("assists_enabled") val assistsEnabled: Boolean,
    @SerialName("first_vote_value") val firstVoteValue: Int,
    @SerialName("second_vote_value") val secondVoteValue: Int,
    @SerialName("third_vote_value") val thirdVoteValue: Int,
    @SerialName("vote_best_player_days") val voteBestPlayerDays: Int? = null,
    @EncodeDefault @SerialName("recommended_lineup") val recommendedLineup: Boolean = false,
    @EncodeDefault @SerialName("lineup_voting_deadline_hours") val lineupVotingDeadlineHours: Int = 12
)
