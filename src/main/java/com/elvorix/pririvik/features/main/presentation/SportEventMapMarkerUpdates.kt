/*
 * Helpers for the sport event and club marker lists. They align each marker's sport info with the
 * catalog by sport id, put a focused marker first, swap updated markers in by id, and build a
 * small box around a point. Inputs are never changed, and each helper returns a list or a value.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * Half the box side in degrees, so a box spans 0.04 degrees each way before clamping.
 */
private const val FocusedSportEventSearchHalfSpanDegrees = 0.02

internal fun List<SportEventMapMarker>.withCatalogSportInfo(
    availableSports: List<SportInfo>,
): List<SportEventMapMarker> {
    // With an empty catalog the same list comes back and no lookups run.
    if (availableSports.isEmpty()) return this
    return map { marker -> marker.withCatalogSportInfo(availableSports) }
}

internal fun SportEventMapMarker.withCatalogSportInfo(
    availableSports: List<SportInfo>,
): SportEventMapMarker {
    // The first catalog entry with the same sport id wins. With no match, or with an equal entry,
    // the original marker instance is kept rather than copied.
    val catalogSport = availableSports.firstOrNull { sport -> sport.id == sportInfo.id } ?: return this
    return if (catalogSport == sportInfo) this else copy(sportInfo = catalogSport)
}

internal fun List<SportEventMapMarker>.withFocusedMarker(
    marker: SportEventMapMarker?,
): List<SportEventMapMarker> {
    if (marker == null) return this
    // The marker ends up first and appears once, even if it was not in the list. For example, [A,
    // B, C] focused on B gives [B, A, C].
    return listOf(marker) + filterNot { it.id == marker.id }
}

internal fun GeoPoint.toFocusBounds(): GeoBounds {
    val latitudeDelta = FocusedSportEventSearchHalfSpanDegrees
    val longitudeDelta = FocusedSportEventSearchHalfSpanDegrees
    // Corners are clamped separately and do not wrap, so the box shrinks near the edges. For
    // example, latitude 89.99 gives north 90.0 and south 89.97.
    return GeoBounds(
        northEast = GeoPoint(
            latitude = (latitude + latitudeDelta).coerceIn(-90.0, 90.0),
            longitude = (longitude + longitudeDelta).coerceIn(-180.0, 180.0),
        ),
        southWest = GeoPoint(
            latitude = (latitude - latitudeDelta).coerceIn(-90.0, 90.0),
            longitude = (longitude - longitudeDelta).coerceIn(-180.0, 180.0),
        ),
    )
}

/**
 * Order and size are kept, and a marker with an unknown id changes nothing.
 */
internal fun List<SportEventMapMarker>.replaceMarker(
    marker: SportEventMapMarker,
): List<SportEventMapMarker> = map { current -> current.replaceIfSame(marker) }

internal fun SportEventMapMarker.replaceIfSame(
    marker: SportEventMapMarker,
): SportEventMapMarker = if (id == marker.id) marker else this


/** Misma normalización de deportes del catálogo que para eventos. */
internal fun List<ClubMapMarker>.withCatalogSportInfoForClubs(
    availableSports: List<SportInfo>,
): List<ClubMapMarker> {
    if (availableSports.isEmpty()) return this
    return map { marker -> marker.withCatalogSportInfo(availableSports) }
}

internal fun ClubMapMarker.withCatalogSportInfo(
    availableSports: List<SportInfo>,
): ClubMapMarker {
    val catalogSport = availableSports.firstOrNull { sport -> sport.id == sportInfo.id } ?: return this
    return if (catalogSport == sportInfo) this else copy(sportInfo = catalogSport)
}

internal fun List<ClubMapMarker>.replaceClubMarker(
    marker: ClubMapMarker,
): List<ClubMapMarker> = map { current -> current.replaceIfSame(marker) }

internal fun ClubMapMarker.replaceIfSame(
    marker: ClubMapMarker,
): ClubMapMarker = if (id == marker.id) marker else this
