/*
 * Describes one club record as received from JSON, with @SerialName mapping the payload's
 * snake_case keys onto camelCase properties. It nests other DTOs for sport details, the location
 * point, teams, members, open positions, pending feedback and votes, season settings, capabilities
 * and permissions, so decoding a club decodes all of them in one pass. Pending fines appear as
 * three parallel groups (overall, current and historical), each with a count, an amount held as a
 * decimal string and an optional season number.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default (id, name, sport, monthlyFee, sportEventPrice, paymentDueDay,
 * voteBestPlayerDays, attendanceConfirmationDays and capabilities) must be present in the JSON, or
 * decoding fails with a serialization exception. Any other key may be omitted and then takes its
 * default, such as an empty list, zero, null, "active" for membershipStatus or 12 for
 * lineupVotingDeadlineHours. An explicit null is accepted only for nullable properties unless the
 * Json instance coerces input values. With kotlinx defaults, encoding leaves out properties still
 * equal to their defaults unless encodeDefaults is enabled.
 */
@Serializable
data class ClubDto(
    val id: Int,
    val name: String,
    val sport: Int,
    @SerialName("time_zone") val timeZoneId: String? = null,
    @SerialName("archived_at") val archivedAt: String? = null,
    val location: String? = null,
    @SerialName("membership_status")
    val membershipStatus: String = "active",
    @SerialName("membership_pending_kind")
    val membershipPendingKind: String? = null,
    @SerialName("pending_player_ratings_count")
    val pendingPlayerRatingsCount: Int = 0,
    @SerialName("pending_event_feedback")
    val pendingEventFeedback: List<ClubPendingEventFeedbackDto> = emptyList(),
    @SerialName("pending_guest_feedback")
    val pendingGuestFeedback: List<ClubPendingGuestFeedbackDto> = emptyList(),
    @SerialName("pending_guest_review_moderation")
    val pendingGuestReviewModeration: List<ClubPendingGuestReviewModerationDto> = emptyList(),
    @SerialName("pending_fines_count")
    val pendingFinesCount: Int = 0,
    @SerialName("pending_fines_amount")
    val pendingFinesAmount: String = "0.00",
    @SerialName("pending_fines_season")
    val pendingFinesSeason: Int? = null,
    @SerialName("current_pending_fines_count")
    val currentPendingFinesCount: Int = 0,
    @SerialName("current_pending_fines_amount")
    val currentPendingFinesAmount: String = "0.00",
    @SerialName("current_pending_fines_season")
    val currentPendingFinesSeason: Int? = null,
    @SerialName("historical_pending_fines_count")
    val historicalPendingFinesCount: Int = 0,
    @SerialName("historical_pending_fines_amount")
    val historicalPendingFinesAmount: String = "0.00",
    @SerialName("historical_pending_fines_season")
    val historicalPendingFinesSeason: Int? = null,
    @SerialName("club_credit_balance")
    val clubCreditBalance: Int = 0,
    @SerialName("club_credit_unlocks")
    val clubCreditUnlocks: List<String> = emptyList(),
    @SerialName("has_seasons")
    val hasSeasons: Boolean = false,
    @SerialName("sport_info") val sportInfo: SportInfoDto? = null,
    @SerialName("location_point") val locationPoint: GeoPointDto? = null,
    @SerialName("show_on_map") val showOnMap: Boolean = true,
    val teams: List<ClubTeamConfigurationDto> = emptyList(),
    val members: List<ClubMemberDto> = emptyList(),
    @SerialName("available_positions") val availablePositions: List<ClubNextMatchPositionDto> = emptyList(),
    @SerialName("monthly_fee") val monthlyFee: Double,
    @SerialName("sport_event_price") val sportEventPrice: Double,
    @SerialName("payment_due_day") val paymentDueDay: Int,
    @SerialName("vote_best_player_days") val voteBestPlayerDays: Int,
    @SerialName("attendance_confirmation_days") val attendanceConfirmationDays: Int,
    @SerialName("event_publication_days") val eventPublicationDays: Int = -1,
    @SerialName("sport_event_player_limit") val sportEventPlayerLimit: Int? = null,
    @SerialName("closed_lineup_player_limit") val closedLineupPlayerLimit: Int? = null,
    @SerialName("lineup_voting_deadline_hours") val lineupVotingDeadlineHours: Int = 12,
    @SerialName("pending_recommended_lineup_vote")
    val pendingRecommendedLineupVote: ClubPendingRecommendedLineupVoteDto? = null,
    @SerialName("max_members") val maxMembers: Int? = null,
    @SerialName("season_settings") val seasonSettings: ClubSeasonSettingsDto? = null,
    val capabilities: ClubCapabilitiesDto,
    val permissions: ClubUserPermissionsDto = ClubUserPermissionsDto()
)
