/*
 * Closed set of five publication choices; only DaysBefore carries a value, and an exhaustive when
 * over this interface must handle every case.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubEventPublicationPolicy {
    data object PublishOnCreate : ClubEventPublicationPolicy
    data object ManualUnpublished : ClubEventPublicationPolicy
    data class DaysBefore(val days: Int) : ClubEventPublicationPolicy
    data object WhenCallUpCloses : ClubEventPublicationPolicy
    data object EventDay : ClubEventPublicationPolicy
}
