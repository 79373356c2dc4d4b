/*
 * Lists the three failure kinds a configuration load can end in.
 */
package com.elvorix.pririvik.features.loading.presentation

internal enum class LoadingConfigurationErrorReason {
    NetworkUnavailable,
    ServiceUnavailable,
    InvalidPayload,
}
