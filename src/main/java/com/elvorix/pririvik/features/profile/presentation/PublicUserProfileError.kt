/*
 * Names two failure outcomes for a public user profile: not found and unavailable.
 */
package com.elvorix.pririvik.features.profile.presentation

enum class PublicUserProfileError {
    NotFound,
    Unavailable
}
