/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package com.elvorix.pririvik.features.login.data

class InvalidCredentialsException : RuntimeException()
