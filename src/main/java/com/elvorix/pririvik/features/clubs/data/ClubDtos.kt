/*
 * Converts geo points between DTO and domain form.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.location.GeoPoint

/**
 * Yields null when isValid rejects the coordinates.
 */
fun GeoPointDto.toDomain(): GeoPoint? = GeoPoint(latitude, longitude).takeIf(GeoPoint::isValid)

fun GeoPoint.toDto(): GeoPointDto = GeoPointDto(latitude = latitude, longitude = longitude)
