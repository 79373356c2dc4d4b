package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * Punto liviano para el mapa.
 */
data class ClubMapMarker(
    val id: Int,
    val name: String,
    val sportInfo: SportInfo,
    val location: String?,
    val locationPoint: GeoPoint,
    val membershipStatus: ClubMembershipStatus = ClubMembershipStatus.Inactive,
    val membershipPendingKind: ClubMembershipPendingKind? = null,
)
