/*
 * Declares an unchecked exception with no message or cause, so catch blocks distinguish it by
 * class.
 */
package com.elvorix.pririvik.features.clubs.data

class InvalidSeasonSettingsException : RuntimeException()
