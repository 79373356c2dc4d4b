/*
 * Unchecked exception with no message or cause for when both the username and email are taken, so
 * callers can tell it apart only by its class.
 */
package com.elvorix.pririvik.features.login.data

class UsernameAndEmailAlreadyExistException : RuntimeException()
