/*
 * Keeps the biometric-access setting in step with both device capability and the saved preference,
 * and exposes each as a state flow. Strong-biometric availability is checked at construction and
 * again before every enable or session-restore request. Whenever the device is found unavailable,
 * a saved true flag is turned off. Enabling requires a successful prompt first. Authentication
 * suspends the caller on a BiometricPrompt hosted by the activity from activityProvider, resumes
 * with the mapped result, and dismisses the prompt if the coroutine is cancelled.
 */
package com.elvorix.pririvik.features.login

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.elvorix.pririvik.features.login.domain.BiometricAccessAvailability
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.BiometricAccessPreferenceStore
import com.elvorix.pririvik.features.login.domain.BiometricAccessResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidBiometricAccessManager(
    context: Context,
    private val preferenceStore: BiometricAccessPreferenceStore,
    private val activityProvider: () -> FragmentActivity?
) : BiometricAccessManager {
    private val applicationContext: Context = context.applicationContext
    /**
     * Read on every authentication, so callers can replace it with localized text at any time.
     */
    var promptTextProvider: () -> AndroidBiometricPromptText = {
        AndroidBiometricPromptText(
            title = "pririVik",
            subtitle = "",
            cancel = ""
        )
    }
    /**
     * Declared before _enabled because that initializer reads this value, and property
     * initializers run in declaration order.
     */
    private val _availability = MutableStateFlow(currentAvailability())
    override val availability = _availability.asStateFlow()
    /**
     * Starts true only when a true flag was saved and strong biometrics are available now. A
     * missing (null) or false flag gives false, and nothing is written to the store here.
     */
    private val _enabled = MutableStateFlow(
        preferenceStore.savedBiometricAccessEnabled() == true &&
            _availability.value == BiometricAccessAvailability.Available
    )
    override val enabled = _enabled.asStateFlow()

    override suspend fun setEnabled(enabled: Boolean): BiometricAccessResult {
        // Refreshing first means a device that lost its biometrics also clears a stored true flag,
        // even when the caller is disabling.
        refreshAvailability()
        // Turning the setting off needs no prompt.
        if (!enabled) {
            saveEnabled(false)
            return BiometricAccessResult.Success
        }
        if (_availability.value != BiometricAccessAvailability.Available) {
            saveEnabled(false)
            return BiometricAccessResult.NotAvailable
        }

        // Cancelled and Failed leave the saved flag unchanged, so a user who is already enabled
        // and dismisses the prompt stays enabled.
        return when (authenticate()) {
            BiometricAccessResult.Success -> {
                saveEnabled(true)
                BiometricAccessResult.Success
            }
            BiometricAccessResult.NotAvailable -> {
                saveEnabled(false)
                BiometricAccessResult.NotAvailable
            }
            BiometricAccessResult.Cancelled -> BiometricAccessResult.Cancelled
            BiometricAccessResult.Failed -> BiometricAccessResult.Failed
        }
    }

    override suspend fun authenticateForSessionRestore(): BiometricAccessResult {
        refreshAvailability()
        if (_availability.value != BiometricAccessAvailability.Available) {
            saveEnabled(false)
            return BiometricAccessResult.NotAvailable
        }
        // On success, cancel or failure the saved flag is left as it was, including when the
        // prompt itself reports NotAvailable.
        return authenticate()
    }

    /**
     * Writes the store and the flow together so enabled always mirrors what was last saved through
     * this class.
     */
    private fun saveEnabled(enabled: Boolean) {
        preferenceStore.saveBiometricAccessEnabled(enabled)
        _enabled.value = enabled
    }

    private fun refreshAvailability() {
        _availability.value = currentAvailability()
        // Writes only when the flag is currently true, which avoids repeated store writes on
        // devices that never had biometrics.
        if (_availability.value != BiometricAccessAvailability.Available && _enabled.value) {
            saveEnabled(false)
        }
    }

    private fun currentAvailability(): BiometricAccessAvailability {
        val status = BiometricManager.from(applicationContext)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        return if (status == BiometricManager.BIOMETRIC_SUCCESS) {
            BiometricAccessAvailability.Available
        } else {
            BiometricAccessAvailability.NotAvailable
        }
    }

    private suspend fun authenticate(): BiometricAccessResult {
        if (currentAvailability() != BiometricAccessAvailability.Available) {
            return BiometricAccessResult.NotAvailable
        }
        // With no activity to host the prompt, the result is Failed rather than NotAvailable, so
        // setEnabled keeps the saved flag.
        val activity = activityProvider() ?: return BiometricAccessResult.Failed
        return suspendCancellableCoroutine { continuation ->
            val prompt = BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        // The isActive check stops a second resume after the coroutine was already
                        // resumed or cancelled.
                        if (continuation.isActive) continuation.resume(BiometricAccessResult.Success)
                    }

                    // onAuthenticationFailed is not overridden, so a single rejected attempt keeps
                    // the coroutine waiting until success or a terminal error.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        if (continuation.isActive) continuation.resume(errorCode.toBiometricAccessResult())
                    }
                }
            )

            prompt.authenticate(promptTextProvider().promptInfo())
            // If the caller's coroutine is cancelled, the prompt on screen is dismissed.
            continuation.invokeOnCancellation { prompt.cancelAuthentication() }
        }
    }

    private companion object {
        /**
         * Limited to strong biometrics to match the canAuthenticate check, so there is no
         * device-credential fallback and a negative button is shown.
         */
        fun AndroidBiometricPromptText.promptInfo(): BiometricPrompt.PromptInfo =
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setNegativeButtonText(cancel)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build()

        /**
         * User or system cancels and the negative button map to Cancelled. Missing or unavailable
         * hardware, enrolment or credential map to NotAvailable, which setEnabled turns into a
         * saved false. Every other error, such as a lockout, maps to Failed.
         */
        fun Int.toBiometricAccessResult(): BiometricAccessResult =
            when (this) {
                BiometricPrompt.ERROR_USER_CANCELED,
                BiometricPrompt.ERROR_CANCELED,
                BiometricPrompt.ERROR_NEGATIVE_BUTTON -> BiometricAccessResult.Cancelled
                BiometricPrompt.ERROR_NO_BIOMETRICS,
                BiometricPrompt.ERROR_HW_NOT_PRESENT,
                BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL,
                BiometricPrompt.ERROR_HW_UNAVAILABLE -> BiometricAccessResult.NotAvailable
                else -> BiometricAccessResult.Failed
            }
    }
}
