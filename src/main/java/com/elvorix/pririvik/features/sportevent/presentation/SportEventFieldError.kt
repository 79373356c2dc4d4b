/*
 * Fixed set of field error kinds with no data, so callers tell them apart only by constant.
 */
package com.elvorix.pririvik.features.sportevent.presentation

enum class SportEventFieldError {
    Required,
    InvalidDate,
    PastDate,
    FutureDate,
    InvalidTime,
    NonexistentTime,
    InvalidTimeZone,
}
