/*
 * Unchecked exception with no message or cause, so handlers can recognise it only by its type.
 */
package com.elvorix.pririvik.features.sportevents.data

class SportEventEditorNotFoundException : RuntimeException()
