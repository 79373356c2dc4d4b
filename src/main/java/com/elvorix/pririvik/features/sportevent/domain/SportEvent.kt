/*
 * Pairs a created event's identifier with the draft data it was built from.
 */
package com.elvorix.pririvik.features.sportevent.domain

data class SportEvent(
    val id: String,
    val draft: SportEventDraft,
)
