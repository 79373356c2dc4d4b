/*
 * Five publication-timing choices for an event draft.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class EventPublicationDraftMode {
    WhenCallUpCloses,
    ManualUnpublished,
    PublishOnCreate,
    EventDay,
    DaysBefore
}
