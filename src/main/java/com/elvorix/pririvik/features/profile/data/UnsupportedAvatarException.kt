/*
 * Module-internal runtime exception that carries no message or cause.
 */
package com.elvorix.pririvik.features.profile.data

internal class UnsupportedAvatarException : RuntimeException()
