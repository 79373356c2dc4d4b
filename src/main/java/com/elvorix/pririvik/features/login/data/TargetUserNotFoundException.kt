/*
 * Unchecked exception with no message or cause for the target-user-not-found case, so callers can
 * tell it apart only by its class.
 */
package com.elvorix.pririvik.features.login.data

class TargetUserNotFoundException : RuntimeException()
