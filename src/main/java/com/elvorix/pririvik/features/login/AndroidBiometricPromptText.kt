/*
 * Title, subtitle and cancel-button text for the biometric prompt.
 */
package com.elvorix.pririvik.features.login

data class AndroidBiometricPromptText(
    val title: String,
    val subtitle: String,
    val cancel: String
)
