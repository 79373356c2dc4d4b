/*
 * Outcomes of restoring a saved login: no token, biometric check refused, token rejected, restore
 * otherwise failed, or restored.
 */
package com.elvorix.pririvik.features.login.domain

sealed interface RestoreLoginSessionResult {
    data object NoSavedSession : RestoreLoginSessionResult
    data object BiometricAuthenticationRequired : RestoreLoginSessionResult
    data object InvalidSavedSession : RestoreLoginSessionResult
    data object RestoreUnavailable : RestoreLoginSessionResult
    data object Restored : RestoreLoginSessionResult
}
