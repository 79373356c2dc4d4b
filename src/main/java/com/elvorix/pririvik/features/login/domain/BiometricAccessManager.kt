/*
 * Publishes biometric availability and the enabled setting as StateFlows; changing the setting and
 * authenticating before a session restore both suspend and return a BiometricAccessResult.
 */
package com.elvorix.pririvik.features.login.domain

import kotlinx.coroutines.flow.StateFlow

interface BiometricAccessManager {
    val availability: StateFlow<BiometricAccessAvailability>
    val enabled: StateFlow<Boolean>

    suspend fun setEnabled(enabled: Boolean): BiometricAccessResult
    suspend fun authenticateForSessionRestore(): BiometricAccessResult
}
