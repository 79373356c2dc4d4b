/*
 * Holds optional image URLs for a sport; the mapper stores null rather than blank strings.
 */
package com.elvorix.pririvik.features.sports.domain

data class SportAssetUrls(
    val playingSurface: String?,
    val objectImage: String?,
    val icon: String?
)
