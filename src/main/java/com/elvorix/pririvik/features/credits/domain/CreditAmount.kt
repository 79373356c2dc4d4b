package com.elvorix.pririvik.features.credits.domain

/**
 * A credit amount in minor units (hundredths), so 12.50 credits is 1250.
 */
@JvmInline
value class CreditAmount(val minorUnits: Long) : Comparable<CreditAmount> {
    override fun compareTo(other: CreditAmount): Int = minorUnits.compareTo(other.minorUnits)
}
