/*
 * Unchecked exception with no message or cause, so callers tell it apart only by type.
 */
package com.elvorix.pririvik.features.login.data

class AuthenticationUnavailableException : RuntimeException()
