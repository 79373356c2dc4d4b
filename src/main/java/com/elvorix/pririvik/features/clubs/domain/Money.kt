/*
 * Holds an amount as a Double with a currency code that defaults to EUR.
 */
package com.elvorix.pririvik.features.clubs.domain

data class Money(
    val amount: Double,
    val currencyCode: String = "EUR",
)
