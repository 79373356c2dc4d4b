/*
 * Unchecked exception carrying no message or cause, told apart from other failures by type alone.
 */
package com.elvorix.pririvik.features.credits.data

class CreditsUnavailableException : RuntimeException()
