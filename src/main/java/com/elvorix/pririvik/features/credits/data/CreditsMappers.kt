/*
 * Converts the credits service's responses into domain values: amount strings become integer
 * hundredths, operation and status codes become enums, and overview and movement records are
 * rebuilt field by field. A malformed amount or unknown status throws CreditsUnavailableException
 * and aborts the whole overview.
 */
package com.elvorix.pririvik.features.credits.data

import com.elvorix.pririvik.features.credits.domain.CreditAmount
import com.elvorix.pririvik.features.credits.domain.CreditCosts
import com.elvorix.pririvik.features.credits.domain.CreditMovement
import com.elvorix.pririvik.features.credits.domain.CreditMovementStatus
import com.elvorix.pririvik.features.credits.domain.CreditOperation
import com.elvorix.pririvik.features.credits.domain.CreditOperationInfo
import com.elvorix.pririvik.features.credits.domain.CreditOverview

/**
 * Optional minus, whole digits, then optionally a dot and one or two digits; "-3.5" matches, while
 * "1.234", ".5" and "+1" don't.
 */
private val CreditDecimalPattern = Regex("^(-?)(\\d+)(?:\\.(\\d{1,2}))?$")

/**
 * Absent costs stay null; every other amount is required.
 */
internal fun CreditOverviewDto.toDomain(): CreditOverview = CreditOverview(
    availableBalance = availableBalance.toCreditAmount(),
    pendingRewards = pendingRewards.toCreditAmount(),
    costs = CreditCosts(
        standaloneSportEvent = costs.standaloneSportEvent?.toCreditAmount(),
        club = costs.club?.toCreditAmount()
    ),
    operations = operations.map { operation ->
        CreditOperationInfo(
            operation = operation.operation.toCreditOperation(),
            amount = operation.amount.toCreditAmount()
        )
    },
    movements = movements.map { it.toDomain() }
)

/**
 * createdAt is used only when createdAtUtc is null.
 */
private fun CreditMovementDto.toDomain(): CreditMovement = CreditMovement(
    id = id,
    operation = operation.toCreditOperation(),
    amount = amount.toCreditAmount(),
    status = status.toCreditMovementStatus(),
    createdAt = createdAtUtc ?: createdAt
)

// Parses a decimal string with at most two fractional digits into minor units (hundredths).
fun String.toCreditAmount(): CreditAmount {
    val match = CreditDecimalPattern.matchEntire(trim()) ?: throw CreditsUnavailableException()
    // The pattern guarantees digits here, so a null means they overflow a Long.
    val wholeUnits = match.groupValues[2].toLongOrNull() ?: throw CreditsUnavailableException()
    // Padding makes a single digit mean tenths, so "5" becomes "50"; a missing fraction pads to
    // "00".
    val fractionalUnits = match.groupValues[3].padEnd(2, '0').ifEmpty { "0" }.toLong()
    val minorUnits = wholeUnits.times(100L).plus(fractionalUnits)
    // Example: "-12.5" gives 12*100+50 = 1250, negated to -1250.
    return CreditAmount(if (match.groupValues[1] == "-") -minorUnits else minorUnits)
}

/**
 * Unknown operation codes fall back to Other rather than failing.
 */
fun String.toCreditOperation(): CreditOperation = when (this) {
    "SaldoInicial" -> CreditOperation.InitialBalance
    "AccesoDiario" -> CreditOperation.DailyAccess
    "RachaSemanal" -> CreditOperation.WeeklyStreak
    "InvitacionValida" -> CreditOperation.ValidInvitation
    "RegistroValido" -> CreditOperation.ValidRegistration
    "CrearClub" -> CreditOperation.CreateClub
    "CrearEventoSuelto" -> CreditOperation.CreateStandaloneSportEvent
    "ReembolsoClub" -> CreditOperation.RefundClub
    "ReembolsoEventoSuelto" -> CreditOperation.RefundStandaloneSportEvent
    "Premio" -> CreditOperation.Reward
    else -> CreditOperation.Other
}

/**
 * Unknown statuses have no fallback and throw, which fails the whole overview.
 */
private fun String.toCreditMovementStatus(): CreditMovementStatus = when (this) {
    "Pendiente" -> CreditMovementStatus.Pending
    "Confirmado" -> CreditMovementStatus.Confirmed
    "Cancelado" -> CreditMovementStatus.Cancelled
    "Expirado" -> CreditMovementStatus.Expired
    else -> throw CreditsUnavailableException()
}
