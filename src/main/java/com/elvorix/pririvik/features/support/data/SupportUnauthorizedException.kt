/*
 * Unchecked exception with no message or cause; callers can tell it apart only by type.
 */
package com.elvorix.pririvik.features.support.data

class SupportUnauthorizedException : RuntimeException()
