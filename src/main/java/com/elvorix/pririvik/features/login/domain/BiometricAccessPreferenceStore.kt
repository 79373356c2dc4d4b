/*
 * Synchronously reads and writes the stored biometric-enabled flag; the read is nullable.
 */
package com.elvorix.pririvik.features.login.domain

interface BiometricAccessPreferenceStore {
    fun savedBiometricAccessEnabled(): Boolean?
    fun saveBiometricAccessEnabled(enabled: Boolean)
}
