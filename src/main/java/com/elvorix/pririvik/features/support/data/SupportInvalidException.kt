/*
 * Unchecked exception with no message or cause; only its class tells it apart from its siblings.
 */
package com.elvorix.pririvik.features.support.data

class SupportInvalidException : RuntimeException()
