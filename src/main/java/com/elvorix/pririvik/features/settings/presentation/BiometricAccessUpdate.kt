/*
 * Turns a request to enable or disable biometric access into a message for the settings screen. It
 * runs setEnabled on the manager, then stores the matching error key in the given state, or null
 * on success.
 */
package com.elvorix.pririvik.features.settings.presentation

import androidx.compose.runtime.MutableState
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.BiometricAccessResult

internal suspend fun BiometricAccessManager.updateBiometricAccess(
    requestedEnabled: Boolean,
    messageKey: MutableState<TranslationKey?>,
) {
    // Clears the earlier message before setEnabled runs, so no old key stays visible during a new
    // request.
    messageKey.value = null
    messageKey.value =
        when (setEnabled(requestedEnabled)) {
            BiometricAccessResult.Success -> null
            BiometricAccessResult.Cancelled -> TranslationKey.BiometricAccessEnableCancelled
            BiometricAccessResult.NotAvailable -> TranslationKey.BiometricAccessUnavailable
            BiometricAccessResult.Failed -> TranslationKey.BiometricAccessEnableFailed
        }
}
