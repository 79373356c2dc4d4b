/*
 * Outcomes of a biometric access attempt; the sealed interface lets callers match all four cases
 * exhaustively.
 */
package com.elvorix.pririvik.features.login.domain

sealed interface BiometricAccessResult {
    data object Success : BiometricAccessResult
    data object Cancelled : BiometricAccessResult
    data object NotAvailable : BiometricAccessResult
    data object Failed : BiometricAccessResult
}
