package com.elvorix.pririvik.features.clubs.presentation

/**
 * Kinds of publication draft.
 */
internal enum class PublicationDraft {
    CallUpClose,
    Manual,
    Creation,
    EventDay,
    DaysBefore,
}
