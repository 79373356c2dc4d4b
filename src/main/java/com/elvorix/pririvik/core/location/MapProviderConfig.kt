/*
 * Holds one map provider's URLs and turns them into concrete tile, style and geocoding URLs. A
 * per-language entry is used when it exists, otherwise the default. The placeholders {z}, {x},
 * {y}, {query}, {limit} and {language} are filled by plain string replacement.
 */
package com.elvorix.pririvik.core.location

import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLPathPart

data class MapProviderConfig(
    val providerName: String,
    val styleName: String,
    val styleJsonUrl: String?,
    val rasterTileUrlTemplate: String?,
    val attribution: String,
    val geocodingUrlTemplate: String? = null,
    val localizedRasterTileUrlTemplates: Map<MapLanguage, String> = emptyMap(),
    val localizedStyleJsonUrls: Map<MapLanguage, String> = emptyMap(),
) {
    /**
     * True when either a style URL or a tile template is non-blank. Geocoding support is not
     * needed for this.
     */
    val isConfigured: Boolean = !styleJsonUrl.isNullOrBlank() || !rasterTileUrlTemplate.isNullOrBlank()
    val supportsGeocoding: Boolean = !geocodingUrlTemplate.isNullOrBlank()

    fun rasterTileUrl(
        zoom: Int,
        x: Int,
        y: Int,
        mapLanguage: MapLanguage? = null,
    ): String? {
        // A language with no localized template falls back to the default template. {language} is
        // still filled afterwards, with English when mapLanguage is null.
        val template = mapLanguage
            ?.let { localizedRasterTileUrlTemplates[it] }
            ?: rasterTileUrlTemplate
        return template
            ?.replace("{z}", zoom.toString())
            ?.replace("{x}", x.toString())
            ?.replace("{y}", y.toString())
            ?.replaceLanguage(mapLanguage)
    }

    fun styleJsonUrl(mapLanguage: MapLanguage? = null): String? =
        (mapLanguage?.let { localizedStyleJsonUrls[it] }) ?: styleJsonUrl

    fun geocodingUrl(query: String, limit: Int, mapLanguage: MapLanguage? = null): String? {
        // A blank or whitespace-only query returns null before the template is used. A limit of
        // zero or less becomes 1.
        val normalizedQuery = query.trim().takeIf { it.isNotEmpty() } ?: return null
        return geocodingUrlTemplate
            ?.replace("{query}", normalizedQuery.encodeURLPathPart())
            ?.replace("{limit}", limit.coerceAtLeast(1).toString())
            ?.replaceLanguage(mapLanguage)
    }
}

private fun String.replaceLanguage(mapLanguage: MapLanguage?): String =
    replace(
        "{language}",
        (mapLanguage ?: MapLanguage.English).code.encodeURLParameter(),
    )
