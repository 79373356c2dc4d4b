/*
 * Bundles latitude, longitude and zoom into one value with field-by-field equality.
 */
package com.elvorix.pririvik.features.main.presentation

private data class SearchMapViewportSignature(
    val latitude: Double,
    val longitude: Double,
    val zoom: Double,
)
