/*
 * An exception with no message or cause, so only its type identifies the condition.
 */
package com.elvorix.pririvik.features.profile.data

internal class UserProfileUnavailableException : RuntimeException()
