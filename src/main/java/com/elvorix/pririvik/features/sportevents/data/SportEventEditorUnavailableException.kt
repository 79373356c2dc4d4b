/*
 * Internal unchecked exception with no message or cause, told apart only by type.
 */
package com.elvorix.pririvik.features.sportevents.data

internal class SportEventEditorUnavailableException : RuntimeException()
