/*
 * Decodes one sport event's attendance snapshot with kotlinx.serialization, mapping snake_case
 * JSON keys onto properties.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payload may omit the time zone or attendees; they then decode as null and an empty list.
 */
@Serializable
data class AttendanceMonitorSnapshotDto(
  @SerialName("sport_event_id") val sportEventId: String,
  @SerialName("sport_event_title") val sportEventTitle: String,
  @SerialName("event_date_label") val eventDateLabel: String,
  @SerialName("time_zone") val timeZoneId: String? = null,
  val attendees: List<AttendanceMonitorAttendeeDto> = emptyList(),
)
