/*
 * Unchecked exception with no message or cause; catching by type is its sole signal.
 */
package com.elvorix.pririvik.features.support.data

class SupportRateLimitedException : RuntimeException()
