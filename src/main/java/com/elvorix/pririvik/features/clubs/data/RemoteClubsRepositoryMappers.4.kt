package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEvent
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendancePlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendancePlayerRound
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceRound
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubFine
import com.elvorix.pririvik.features.clubs.domain.ClubFineRound
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFineType
import com.elvorix.pririvik.features.clubs.domain.ClubFineUser
import com.elvorix.pririvik.features.clubs.domain.ClubFines
import com.elvorix.pririvik.features.clubs.domain.ClubFinesSummary
import com.elvorix.pririvik.features.clubs.domain.ClubPayment
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthEntry
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * Applicable month keys become a set, so duplicates sent by the server collapse and order is not
 * kept.
 */
fun ClubPaymentsDto.toDomain(): ClubPayments =
    ClubPayments(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain),
        defaultAmount = defaultAmount,
        canManage = canManage,
        months = months.map {
            ClubPaymentMonth(
                year = it.year,
                month = it.month,
                isFuture = it.isFuture,
            )
        },
        members = members.map { member ->
            ClubPaymentMember(
                userId = member.userId,
                displayName = member.displayName,
                applicableMonthKeys = member.applicableMonths.toSet(),
                paidByMonth = member.payments
                    .map {
                        // These payments are keyed by their own key below; if two share a key,
                        // associateBy keeps the later one in the list.
                        ClubPayment(
                            year = it.year,
                            month = it.month,
                            amount = it.amount,
                            paymentDate = it.date,
                        )
                    }
                    .associateBy { it.key },
            )
        },
    )

/**
 * A status the app doesn't recognise, or a missing one, falls back to All instead of failing the
 * whole mapping.
 */
fun ClubFinesDto.toDomain(): ClubFines =
    ClubFines(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain),
        status = ClubFineStatus.entries.firstOrNull { it.wireValue == status } ?: ClubFineStatus.All,
        canManage = canManage,
        summary = ClubFinesSummary(
            pendingCount = summary.pendingCount,
            paidCount = summary.paidCount,
            pendingAmount = summary.pendingAmount,
            paidAmount = summary.paidAmount,
        ),
        rounds = rounds.map { ClubFineRound(it.round, it.date, it.time) },
        users = users.map {
            // The set of eligible rounds drops any duplicate round numbers.
            ClubFineUser(
                userId = it.userId,
                displayName = it.displayName,
                eligibleRounds = it.eligibleRounds.toSet(),
            )
        },
        types = types.map {
            // The wire amount becomes the type's default amount, which individual fines may
            // override.
            ClubFineType(
                id = it.id,
                concept = it.concept,
                defaultAmount = it.amount,
                penalty = it.penalty,
                inUse = it.inUse,
                usedForNoConfirmation = it.usedForNoConfirmation,
                canDelete = it.canDelete,
            )
        },
        fines = fines.map {
            // The wire date is the round's date, not the payment date.
            ClubFine(
                season = it.season,
                round = it.round,
                roundDate = it.date,
                userId = it.userId,
                displayName = it.displayName,
                concept = it.concept,
                amount = it.amount,
                paymentDate = it.paymentDate,
                penalty = it.penalty,
            )
        },
    )

/**
 * Blank strings for time, name and avatar become null, so callers only need a null check. When
 * sportInfo is absent, sport id 1 is passed. Attendees are sorted by lowercased display name, so
 * case doesn't split the order.
 */
fun ClubAttendanceEventDto.toDomain(): ClubAttendanceEvent =
    ClubAttendanceEvent(
        round = round,
        date = date.toLocalDateOrNull(),
        time = time?.takeIf { it.isNotBlank() },
        // Missing or blank time zones fall back to the default zone.
        timeZoneId = timeZoneId?.takeIf { it.isNotBlank() } ?: "Europe/Madrid",
        name = name?.takeIf { it.isNotBlank() },
        sportInfo = sportInfo.toDomainSportInfo(sportInfo?.id ?: 1),
        resultType = SportEventResultType.fromWireValue(resultType),
        canEdit = canEdit,
        statisticsConfiguration = statistics.toDomainStatisticsConfiguration(),
        attendees = attendees
            .map {
                // resultValue, scoring and assists are copied as given, with no defaults applied
                // here.
                ClubAttendanceEventPlayer(
                    id = it.id,
                    displayName = it.displayName,
                    resultValue = it.resultValue,
                    scoring = it.scoring,
                    assists = it.assists,
                    avatarUrl = it.avatarUrl?.takeIf { avatarUrl -> avatarUrl.isNotBlank() },
                )
            }
            .sortedBy { it.displayName.lowercase() },
    )

/**
 * A blank season name becomes null so the UI can fall back to the id.
 */
fun ClubAttendanceSeasonDto.toDomain(): ClubAttendanceSeason =
    ClubAttendanceSeason(
        id = id,
        name = name?.takeIf { seasonName -> seasonName.isNotBlank() },
        isOpen = isOpen,
    )

/**
 * The wire field number maps to round.
 */
fun ClubAttendanceRoundDto.toDomain(): ClubAttendanceRound =
    ClubAttendanceRound(round = number, attendees = attendees)

/**
 * Attended rounds are sorted by round number ascending whatever order the server sends, and a
 * blank avatar becomes null.
 */
fun ClubAttendancePlayerDto.toDomain(): ClubAttendancePlayer =
    ClubAttendancePlayer(
        id = id,
        displayName = displayName,
        attendedRounds = attendedRounds.map(ClubAttendancePlayerRoundDto::toDomain).sortedBy { it.round },
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
    )

fun ClubAttendancePlayerRoundDto.toDomain(): ClubAttendancePlayerRound =
    ClubAttendancePlayerRound(round = round, teamColorHex = teamColorHex)

/**
 * Seasons are listed newest id first. Month values outside 1..12 are dropped and repeats keep only
 * their first position. Entries rank by points, highest first, and ties go to the player with
 * fewer games played.
 */
fun ClubPlayerOfMonthDto.toDomain(): ClubPlayerOfMonth =
    ClubPlayerOfMonth(
        clubId = clubId,
        selectedSeason = selectedSeason,
        selectedMonth = selectedMonth,
        availableSeasons = availableSeasons
            .map(ClubAttendanceSeasonDto::toDomain)
            .sortedByDescending { it.id },
        availableMonths = availableMonths
            .filter { monthValue -> monthValue in 1..12 }
            .distinct(),
        entries = entries
            .map(ClubPlayerOfMonthEntryDto::toDomain)
            .sortedWith(
                compareByDescending<ClubPlayerOfMonthEntry> { it.points }
                    .thenBy { it.played },
            ),
    )
