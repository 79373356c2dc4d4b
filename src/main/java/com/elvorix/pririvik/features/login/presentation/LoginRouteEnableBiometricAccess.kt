/*
 * Enables biometric access through the manager and then navigates home; if setEnabled throws,
 * navigation does not happen.
 */
package com.elvorix.pririvik.features.login.presentation

import com.elvorix.pririvik.features.login.domain.BiometricAccessManager

internal class LoginRouteEnableBiometricAccess(
    private val biometricAccessManager: BiometricAccessManager,
    private val onNavigateHome: () -> Unit,
) {
    suspend operator fun invoke() {
        biometricAccessManager.setEnabled(true)
        onNavigateHome()
    }
}
