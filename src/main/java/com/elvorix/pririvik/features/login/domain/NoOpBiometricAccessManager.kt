/*
 * Stands in for biometric access where none is offered: availability is fixed at NotAvailable and
 * enabled at false, since nothing ever writes to either backing flow.
 */
package com.elvorix.pririvik.features.login.domain

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NoOpBiometricAccessManager : BiometricAccessManager {
    private val _availability = MutableStateFlow<BiometricAccessAvailability>(
        BiometricAccessAvailability.NotAvailable
    )
    override val availability: StateFlow<BiometricAccessAvailability> = _availability.asStateFlow()

    private val _enabled = MutableStateFlow(false)
    override val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    /**
     * Ignores the argument, so enabled stays false either way.
     */
    override suspend fun setEnabled(enabled: Boolean): BiometricAccessResult {
        return BiometricAccessResult.NotAvailable
    }

    override suspend fun authenticateForSessionRestore(): BiometricAccessResult {
        return BiometricAccessResult.NotAvailable
    }
}
