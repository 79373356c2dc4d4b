/*
 * Thrown when a profile update returns the error code invalid_username.
 */
package com.elvorix.pririvik.features.profile.data

internal class InvalidProfileUsernameException : RuntimeException()
