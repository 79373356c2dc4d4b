package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.location.GeoPoint

/**
 * Counts, fees, days and points are held as unparsed String
 * text, and locationPoint may be null, so any numeric check must happen wherever these values are
 * read.
 */
internal data class ClubSettingsDraft(
    val clubName: String,
    val clubSportId: Int,
    val location: String,
    val locationPoint: GeoPoint?,
    val timeZoneId: String,
    val showOnMap: Boolean,
    val maxMembers: String,
    val weatherForecast: Boolean,
    val monthlyFee: String,
    val paymentDueDay: String,
    val feedbackDays: String,
    val attendanceAlwaysOpen: Boolean,
    val attendanceDays: String,
    val playerLimit: String,
    val closedLimit: String,
    val publication: PublicationDraft,
    val publicationDays: String,
    val recommendedLineup: Boolean,
    val votingHours: String,
    val reserveGoalkeepers: Boolean,
    val seasonName: String,
    val seasonStartDate: String,
    val seasonSportId: Int,
    val pointsWin: String,
    val pointsDraw: String,
    val pointsLoss: String,
    val individualScoring: Boolean,
    val assists: Boolean,
    val vote1: String,
    val vote2: String,
    val vote3: String
)
