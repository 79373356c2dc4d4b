/*
 * Turns club round, sport event, feedback and standings transfer objects into domain models
 * through extension functions that call one another: a rounds object maps its summaries and
 * optional selected event, an event maps its teams, each team maps its players, and standings map
 * their entries. Every function builds a new object from its receiver alone, keeps no shared state
 * and needs no call order. Along the way a few values are normalised: blank strings become null,
 * event ratings outside one to five are dropped, some feedback lists are cut to three items, and
 * season lists and current standings entries are re-sorted.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedbackCandidate
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedbackResult
import com.elvorix.pririvik.features.clubs.domain.ClubEventGuestReviewTarget
import com.elvorix.pririvik.features.clubs.domain.ClubEventGuestReviews
import com.elvorix.pririvik.features.clubs.domain.ClubEventPendingGuestReview
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthEntry
import com.elvorix.pririvik.features.clubs.domain.ClubRoundPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSummary
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubRounds
import com.elvorix.pririvik.features.clubs.domain.ClubStandings
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * Copies every field as received, with no checks or defaults, so a zero or negative count from the
 * server reaches the domain unchanged.
 */
fun ClubPlayerOfMonthEntryDto.toDomain(): ClubPlayerOfMonthEntry =
    ClubPlayerOfMonthEntry(
        playerId = playerId,
        displayName = displayName,
        photoUrl = photoUrl,
        played = played,
        won = won,
        drawn = drawn,
        lost = lost,
        points = points,
    )

/**
 * Seasons are re-sorted by id from highest to lowest, so ids 3, 5, 4 arrive as 5, 4, 3. Rounds
 * keep the server order. A null selected event stays null; otherwise it goes through the sport
 * event mapper, which also builds its teams and players.
 */
fun ClubRoundsDto.toDomain(): ClubRounds =
    ClubRounds(
        clubId = clubId,
        selectedSeason = selectedSeason,
        selectedRound = selectedRound,
        seasonIsOpen = seasonIsOpen,
        canCloseCurrentSeason = canCloseCurrentSeason,
        canDeleteSelectedSeason = canDeleteSelectedSeason,
        availableSeasons = availableSeasons.map { it.toDomain() }.sortedByDescending { it.id },
        rounds = rounds.map { it.toDomain() },
        selectedSportEvent = selectedSportEvent?.toDomain(),
    )

/**
 * A blank timeZoneId becomes null, so callers never
 * receive an empty zone id.
 */
fun ClubRoundSummaryDto.toDomain(): ClubRoundSummary =
    ClubRoundSummary(
        number = number,
        date = date.toLocalDateOrNull(),
        homeScore = homeScore,
        awayScore = awayScore,
        playerCount = playerCount,
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank),
    )

/**
 * A null feedback block maps to null feedback, while the guest review section inside it is read
 * directly. The vote weights and selected player ids keep only their first three items: a list of
 * five weights keeps the first three, and shorter lists pass through whole. Candidates, results,
 * guests and pending reviews are each mapped one for one in server order.
 */
fun ClubRoundSportEventDto.toDomain(): ClubRoundSportEvent =
    ClubRoundSportEvent(
        season = season,
        round = round,
        date = date.toLocalDateOrNull(),
        homeScore = homeScore,
        awayScore = awayScore,
        availablePositions = availablePositions.map { it.toDomain() },
        teams = teams.map { it.toDomain() },
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        statistics = statistics.toDomainStatisticsConfiguration(),
        feedback = feedback?.let { feedback ->
            ClubEventFeedback(
                enabled = feedback.enabled,
                ratingEnabled = feedback.ratingEnabled,
                votingEnabled = feedback.votingEnabled,
                isEligible = feedback.isEligible,
                isOpen = feedback.isOpen,
                deadline = feedback.deadline,
                timeZoneId = feedback.timeZoneId,
                voteWeights = feedback.voteWeights.take(3),
                selectedPlayerIds = feedback.selectedPlayerIds.take(3),
                rating = feedback.rating,
                isComplete = feedback.isComplete,
                candidates = feedback.candidates.map {
                    // Candidate
                    // order follows the server list.
                    ClubEventFeedbackCandidate(
                        id = it.id,
                        displayName = it.displayName,
                        avatarUrl = it.avatarUrl,
                    )
                },
                resultsVisible = feedback.resultsVisible,
                averageRating = feedback.averageRating,
                results = feedback.results.map {
                    // Results are not sorted here, unlike standings entries, so any ranking by
                    // points depends on the order the server sends.
                    ClubEventFeedbackResult(
                        playerId = it.playerId,
                        displayName = it.displayName,
                        points = it.points,
                        avatarUrl = it.avatarUrl,
                    )
                },
                guestReviews = ClubEventGuestReviews(
                    canReview = feedback.guestReviews.canReview,
                    canModerate = feedback.guestReviews.canModerate,
                    guests = feedback.guestReviews.guests.map {
                        // Rating and review
                        // text are copied as sent.
                        ClubEventGuestReviewTarget(
                            userId = it.userId,
                            displayName = it.displayName,
                            avatarUrl = it.avatarUrl,
                            rating = it.rating,
                            review = it.review,
                            reviewApproved = it.reviewApproved,
                        )
                    },
                    pendingReviews = feedback.guestReviews.pendingReviews.map {
                        // Pending reviews are copied as received, and nothing here filters them by
                        // approval or by author.
                        ClubEventPendingGuestReview(
                            authorId = it.authorId,
                            authorName = it.authorName,
                            targetId = it.targetId,
                            targetName = it.targetName,
                            review = it.review,
                        )
                    },
                ),
            )
        },
    )

/**
 * A null side stays null, and other values go through toClubTeamSide. Players are mapped by the
 * player mapper in list order, so their order within a team matches the server.
 */
fun ClubRoundTeamDto.toDomain(): ClubRoundTeam =
    ClubRoundTeam(
        side = side?.toClubTeamSide(),
        name = name,
        colorHex = colorHex,
        players = players.map { it.toDomain() },
    )

/**
 * The team side is handled as in the team mapper, so a player can carry a side of their own. A
 * blank or whitespace-only inviter name or avatar url becomes null, so for example "  " is never
 * shown as a name or loaded as an image. An event rating of 0 or 6 becomes null, just as a missing
 * rating does.
 */
fun ClubRoundPlayerDto.toDomain(): ClubRoundPlayer =
    ClubRoundPlayer(
        id = id,
        guestOrdinal = guestOrdinal,
        displayName = displayName,
        teamSide = teamSide?.toClubTeamSide(),
        resultValue = resultValue,
        position = position,
        positionName = positionName,
        positionCategory = positionCategory,
        positionCategoryAbbreviation = positionCategoryAbbreviation,
        positionOrder = positionOrder,
        positionColorHex = positionColorHex,
        positionTranslationKey = positionTranslationKey,
        isGuest = isGuest,
        isCurrentClubMember = isCurrentClubMember,
        hasPublicProfile = hasPublicProfile,
        invitedByUserId = invitedByUserId,
        invitedByDisplayName = invitedByDisplayName?.takeIf(String::isNotBlank),
        avatarUrl = avatarUrl?.takeIf(String::isNotBlank),
        scoring = scoring,
        assists = assists,
        // Only ratings from 1 to 5 are kept
        eventRating = eventRating?.takeIf { it in 1..5 },
    )

/**
 * Current entries are sorted by points from highest to lowest. The sort is stable, so entries with
 * points 4, 9, 4 come out as 9, then the first 4, then the second 4, and ties keep server order.
 * Previous entries and available rounds are not re-sorted. Seasons are ordered by id from highest
 * to lowest, the same way as in the rounds mapper.
 */
fun ClubStandingsDto.toDomain(): ClubStandings =
    ClubStandings(
        clubId = clubId,
        selectedSeason = selectedSeason,
        selectedRound = selectedRound,
        seasonIsOpen = seasonIsOpen,
        mode = standingsMode.toStandingsMode(),
        playerScope = playerScope.toPlayerScope(),
        availableSeasons = availableSeasons.map { it.toDomain() }.sortedByDescending { it.id },
        availableRounds = availableRounds.map { it.toDomain() },
        entries = entries.map { it.toDomain() }.sortedByDescending { it.points },
        previousEntries = previousEntries.map { it.toDomain() },
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
    )

/**
 * Copies each field directly. The ranking of entries happens only in the standings mapper, which
 * sorts them by points after this function builds them.
 */
fun ClubStandingsEntryDto.toDomain(): ClubStandingsEntry =
    ClubStandingsEntry(
        playerId = playerId,
        displayName = displayName,
        played = played,
        won = won,
        drawn = drawn,
        lost = lost,
        goalsFor = goalsFor,
        goalsAgainst = goalsAgainst,
        points = points,
        bestResult = bestResult,
        averageResult = averageResult,
    )
