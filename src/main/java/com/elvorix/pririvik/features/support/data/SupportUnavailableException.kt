/*
 * Unchecked exception with no message or cause; only its class carries meaning to catchers.
 */
package com.elvorix.pririvik.features.support.data

class SupportUnavailableException : RuntimeException()
