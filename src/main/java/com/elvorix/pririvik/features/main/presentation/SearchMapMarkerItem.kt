/*
 * Gives event and club markers one shared shape of key, position and pixel size.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker

/**
 * Marcadores del mapa de Búsqueda.
 */
internal sealed interface SearchMapMarkerItem {
    val key: String
    val locationPoint: GeoPoint
    val sizePx: Float

    /**
     * equals and copy use only marker and sizePx, while key and location are derived from the
     * marker.
     */
    data class SportEvent(
        val marker: SportEventMapMarker,
        override val sizePx: Float,
    ) : SearchMapMarkerItem {
        /**
         * The prefix keeps the two kinds apart: id 7 yields "event:7" here and "club:7" for a
         * club.
         */
        override val key: String = "event:${marker.id}"
        override val locationPoint: GeoPoint = marker.locationPoint
    }

    data class Club(
        val marker: ClubMapMarker,
        override val sizePx: Float,
    ) : SearchMapMarkerItem {
        override val key: String = "club:${marker.id}"
        override val locationPoint: GeoPoint = marker.locationPoint
    }
}
