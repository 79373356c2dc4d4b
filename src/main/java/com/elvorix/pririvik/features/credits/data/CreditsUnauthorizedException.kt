/*
 * Unchecked exception with no message or cause; only its type identifies the failure.
 */
package com.elvorix.pririvik.features.credits.data

class CreditsUnauthorizedException : RuntimeException()
