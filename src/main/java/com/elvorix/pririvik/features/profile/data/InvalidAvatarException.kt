/*
 * Thrown when an avatar upload gets HTTP 400 or 422.
 */
package com.elvorix.pririvik.features.profile.data

internal class InvalidAvatarException : RuntimeException()
