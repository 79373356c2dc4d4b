/*
 * Unchecked exception type that carries no message or cause of its own.
 */
package com.elvorix.pririvik.features.login.data

class PasswordResetUnavailableException : RuntimeException()
