/*
 * Unchecked exception with no message or cause; callers can only distinguish it by its class.
 */
package com.elvorix.pririvik.features.support.data

class SupportForbiddenException : RuntimeException()
