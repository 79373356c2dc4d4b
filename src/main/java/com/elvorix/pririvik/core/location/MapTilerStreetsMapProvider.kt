/*
 * Builds a streets-style provider config from an API key and base URLs for the tile server and
 * geocoding service. Trailing slashes are trimmed from the base URLs. Each localized style id gets
 * its own tile template and style URL. A blank or whitespace-only key leaves every URL null and
 * both localized maps empty, so the result reports isConfigured as false.
 */
package com.elvorix.pririvik.core.location

object MapTilerStreetsMapProvider {
    private const val StyleId = "streets-v2"
    private const val TileSize = 256
    private const val Attribution = "© MapTiler © OpenStreetMap contributors"

    fun fromApiKey(
        apiKey: String,
        tileServerUrl: String,
        geocodingUrl: String,
        localizedStyleIds: Map<MapLanguage, String> = emptyMap(),
    ): MapProviderConfig {
        val normalizedApiKey = apiKey.trim().takeIf { it.isNotEmpty() }
        val styleJsonUrl = normalizedApiKey?.let { styleJsonUrl(tileServerUrl, StyleId, it) }
        val rasterTileUrlTemplate = normalizedApiKey?.let { rasterTileUrlTemplate(tileServerUrl, StyleId, it) }
        // The template keeps {query}, {limit} and {language} for geocodingUrl to fill. The key is
        // inserted as given, without encoding.
        val geocodingUrlTemplate = normalizedApiKey?.let {
            "${geocodingUrl.trimEnd('/')}/{query}.json?limit={limit}&language={language}&key=$it"
        }
        val localizedRasterTileUrlTemplates = normalizedApiKey?.let { key ->
            localizedStyleIds.mapValues { (_, styleId) -> rasterTileUrlTemplate(tileServerUrl, styleId, key) }
        }.orEmpty()
        val localizedStyleJsonUrls = normalizedApiKey?.let { key ->
            localizedStyleIds.mapValues { (_, styleId) -> styleJsonUrl(tileServerUrl, styleId, key) }
        }.orEmpty()

        return MapProviderConfig(
            providerName = "MapTiler",
            styleName = "Streets",
            styleJsonUrl = styleJsonUrl,
            rasterTileUrlTemplate = rasterTileUrlTemplate,
            attribution = Attribution,
            geocodingUrlTemplate = geocodingUrlTemplate,
            localizedRasterTileUrlTemplates = localizedRasterTileUrlTemplates,
            localizedStyleJsonUrls = localizedStyleJsonUrls,
        )
    }

    private fun styleJsonUrl(serverUrl: String, styleId: String, apiKey: String): String = "${serverUrl.trimEnd('/')}/$styleId/style.json?key=$apiKey"

    /**
     * With style id streets-v2 the path is base/streets-v2/256/{z}/{x}/{y}.png. The coordinates
     * and language are left for rasterTileUrl to fill.
     */
    private fun rasterTileUrlTemplate(serverUrl: String, styleId: String, apiKey: String): String =
        "${serverUrl.trimEnd('/')}/$styleId/$TileSize/{z}/{x}/{y}.png?language={language}&key=$apiKey"
}
