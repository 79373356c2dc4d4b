/*
 * Persists the biometric-access flag in a private SharedPreferences file obtained through the
 * application context. Reading checks contains first, so a flag that was never saved returns null
 * instead of the getBoolean default of false. Writes go through the core-ktx edit extension, which
 * applies asynchronously by default.
 */
package com.elvorix.pririvik.features.login

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.elvorix.pririvik.features.login.domain.BiometricAccessPreferenceStore

class AndroidBiometricAccessPreferenceStore(context: Context) : BiometricAccessPreferenceStore {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE
    )

    override fun savedBiometricAccessEnabled(): Boolean? =
        if (preferences.contains(KeyBiometricAccessEnabled)) {
            preferences.getBoolean(KeyBiometricAccessEnabled, false)
        } else {
            null
        }

    override fun saveBiometricAccessEnabled(enabled: Boolean) {
        preferences.edit {
            putBoolean(KeyBiometricAccessEnabled, enabled)
        }
    }

    private companion object {
        const val PreferencesName = "pririvik_biometric_access"
        const val KeyBiometricAccessEnabled = "biometric_access_enabled"
    }
}
