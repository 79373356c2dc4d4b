/*
 * Two data-free profile error kinds: no active session, or network failure.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class ProfileError {
    NoActiveSession,
    Network
}
