/*
 * Unchecked exception with no message or cause for a duplicate username, so callers can tell it
 * apart only by its class.
 */
package com.elvorix.pririvik.features.login.data

class UsernameAlreadyExistsException : RuntimeException()
