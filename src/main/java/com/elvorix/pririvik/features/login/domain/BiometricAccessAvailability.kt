/*
 * Two-state value that BiometricAccessManager.availability publishes.
 */
package com.elvorix.pririvik.features.login.domain

enum class BiometricAccessAvailability {
    Available,
    NotAvailable,
}
