package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubLineupProposal
import com.elvorix.pririvik.features.clubs.domain.ClubLineupProposalPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchAttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchCallUpStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubRecommendedLineups
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlin.time.Instant

/**
 * Blank avatar and inviter strings become null, so the domain model never holds empty text for
 * them.
 */
private fun ClubRecommendedLineupsDto.toDomain(): ClubRecommendedLineups =
    ClubRecommendedLineups(
        deadline = deadline,
        votingOpen = votingOpen,
        canVote = canVote,
        canManage = canManage,
        hasVotes = hasVotes,
        myVoteProposalId = myVoteProposalId,
        proposals = proposals.map { proposal ->
            ClubLineupProposal(
                id = proposal.id,
                option = proposal.option,
                balancePenalty = proposal.balancePenalty,
                socialPenalty = proposal.socialPenalty,
                selected = proposal.selected,
                voteCount = proposal.voteCount,
                players = proposal.players.map { player ->
                    ClubLineupProposalPlayer(
                        playerId = player.id,
                        guestOrdinal = player.guestOrdinal,
                        displayName = player.displayName,
                        teamSide = player.teamSide?.toClubTeamSide(),
                        position = player.position,
                        avatarUrl = player.avatarUrl?.takeIf { it.isNotBlank() },
                        hasPublicProfile = player.hasPublicProfile,
                        isCurrentClubMember = player.isCurrentClubMember,
                        invitedByDisplayName = player.invitedByDisplayName?.takeIf { it.isNotBlank() },
                        votedForProposal = player.votedForProposal,
                    )
                },
            )
        },
    )

fun ClubNextMatchPositionDto.toDomain(): ClubNextMatchPosition = ClubNextMatchPosition(
    value = value,
    translationKey = translationKey,
    name = name,
    category = category,
    categoryAbbreviation = categoryAbbreviation,
    order = order,
    colorHex = colorHex,
)

fun ClubNextMatchUserOptionDto.toDomain(): ClubNextMatchUserOption = ClubNextMatchUserOption(
    id = id,
    displayName = displayName,
    relationship = SportEventUserRelationship.fromWireValue(relationship),
    avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
    hasPublicProfile = hasPublicProfile,
)

/**
 * Any value other than "closed", including null, is treated as Open.
 */
fun String?.toNextMatchCallUpStatus(): ClubNextMatchCallUpStatus =
    when (this) {
        "closed" -> ClubNextMatchCallUpStatus.Closed
        else -> ClubNextMatchCallUpStatus.Open
    }

fun ClubNextMatchPlayerDto.toDomain(): ClubNextMatchPlayer {
    // The status is resolved first so isConfirmed follows it rather than the raw isAttending flag.
    // isAttending is used only when the status string is null or unrecognised.
    val attendanceStatus = attendanceStatus.toNextMatchAttendanceStatus(isAttending)
    // Blank strings become null, so callers check only for null. confirmationDateUtc wins over
    // confirmationDate when both are present.
    return ClubNextMatchPlayer(
        id = id,
        displayName = displayName,
        isConfirmed = attendanceStatus == ClubNextMatchAttendanceStatus.Attending,
        attendanceStatus = attendanceStatus,
        pendingKind = pendingKind.toNextMatchPendingKind(),
        guestOrdinal = guestOrdinal,
        invitedByDisplayName = invitedByDisplayName?.takeIf { it.isNotBlank() },
        canRemove = canRemove,
        teamSide = teamSide?.toClubTeamSide(),
        teamName = teamName?.takeIf { it.isNotBlank() },
        teamColorHex = teamColorHex,
        position = position,
        positionName = positionName,
        positionCategory = positionCategory,
        positionCategoryAbbreviation = positionCategoryAbbreviation,
        positionOrder = positionOrder,
        positionColorHex = positionColorHex,
        positionTranslationKey = positionTranslationKey,
        confirmationDateUtc = (confirmationDateUtc ?: confirmationDate)?.takeIf { it.isNotBlank() },
        isInjured = isInjured,
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        scoring = scoring,
        assists = assists,
        isCurrentClubMember = isCurrentClubMember,
        hasPublicProfile = hasPublicProfile,
    )
}

/**
 * NotAttending and Injured share a rank so they sort together, between Attending and Pending.
 */
val ClubNextMatchAttendanceStatus.sortOrder: Int
    get() = when (this) {
        ClubNextMatchAttendanceStatus.Attending -> 0
        ClubNextMatchAttendanceStatus.NotAttending -> 1
        ClubNextMatchAttendanceStatus.Injured -> 1
        ClubNextMatchAttendanceStatus.Pending -> 2
    }

/**
 * Players without a side sort ahead of Home and Away.
 */
val ClubTeamSide?.sortOrder: Int
    get() = when (this) {
        ClubTeamSide.Home -> 1
        ClubTeamSide.Away -> 2
        null -> 0
    }

/**
 * Unknown or null values mean there is no pending kind.
 */
fun String?.toNextMatchPendingKind(): ClubNextMatchPendingKind? =
    when (this) {
        "request" -> ClubNextMatchPendingKind.JoinRequest
        "invitation" -> ClubNextMatchPendingKind.Invitation
        else -> null
    }

fun String?.toNextMatchAttendanceStatus(isAttending: Boolean): ClubNextMatchAttendanceStatus =
    when (this) {
        "attending" -> ClubNextMatchAttendanceStatus.Attending
        "not_attending" -> ClubNextMatchAttendanceStatus.NotAttending
        "injured" -> ClubNextMatchAttendanceStatus.Injured
        "pending" -> ClubNextMatchAttendanceStatus.Pending
        else -> if (isAttending) {
            ClubNextMatchAttendanceStatus.Attending
        } else {
            ClubNextMatchAttendanceStatus.NotAttending
        }
    }

/**
 * Unlike toNextMatchAttendanceStatus, there is no fallback here; unknown or null input stays null.
 */
fun String?.toNullableNextMatchAttendanceStatus(): ClubNextMatchAttendanceStatus? =
    when (this) {
        "attending" -> ClubNextMatchAttendanceStatus.Attending
        "not_attending" -> ClubNextMatchAttendanceStatus.NotAttending
        "injured" -> ClubNextMatchAttendanceStatus.Injured
        "pending" -> ClubNextMatchAttendanceStatus.Pending
        else -> null
    }

/**
 * Only 1 maps to Away; 0 and any other value map to Home. toDtoSide reverses this for 0 and 1
 * only.
 */
fun Int.toClubTeamSide(): ClubTeamSide = if (this == 1) ClubTeamSide.Away else ClubTeamSide.Home

fun ClubTeamSide?.toDtoSideOrNull(): Int? = this?.toDtoSide()

fun ClubTeamSide.toDtoSide(): Int = when (this) {
    ClubTeamSide.Home -> 0
    ClubTeamSide.Away -> 1
}

/**
 * Only the first ten characters (yyyy-MM-dd) are parsed, so any time part is ignored. Shorter or
 * malformed input yields null.
 */
fun String?.toLocalDateOrNull(): LocalDate? = this
    ?.take(10)
    ?.let { date ->
        try {
            LocalDate.parse(date)
        } catch (_: IllegalArgumentException) {
            null
        }
    }

// Accepts an ISO instant, a local date-time (read as UTC) or a plain date (start of day in UTC).
fun String?.toEpochSecondsOrNull(): Long? {
    // Null, empty or whitespace-only input yields null without any parse attempt.
    val raw = this?.trim()?.takeIf(String::isNotBlank) ?: return null
    // The order of attempts matters: a plain date tried first would, through take(10), cut a full
    // date-time down to midnight and drop its time. Strings with an offset parse only as an
    // instant.
    raw.toInstantOrNull()?.let { instant -> return instant.epochSeconds }
    raw.toLocalDateTimeOrNull()?.let { dateTime ->
        return dateTime.toInstant(TimeZone.UTC).epochSeconds
    }
    return raw.toLocalDateOrNull()?.atStartOfDayIn(TimeZone.UTC)?.epochSeconds
}

private fun String.toInstantOrNull(): Instant? = try {
    Instant.parse(this)
} catch (_: IllegalArgumentException) {
    null
}

private fun String.toLocalDateTimeOrNull(): LocalDateTime? = try {
    // A space between date and time is accepted by swapping it for 'T' before the ISO parse.
    LocalDateTime.parse(replace(' ', 'T'))
} catch (_: IllegalArgumentException) {
    null
}

/**
 * Any value other than "historical" falls back to Season.
 */
fun String.toStandingsMode(): ClubStandingsMode =
    when (this) {
        "historical" -> ClubStandingsMode.Historical
        else -> ClubStandingsMode.Season
    }

/**
 * Any value other than "active_at_cutoff" falls back to Participants.
 */
fun String.toPlayerScope(): ClubStandingsPlayerScope =
    when (this) {
        "active_at_cutoff" -> ClubStandingsPlayerScope.ActiveAtCutoff
        else -> ClubStandingsPlayerScope.Participants
    }
