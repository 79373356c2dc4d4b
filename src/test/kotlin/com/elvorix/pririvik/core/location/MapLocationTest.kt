/*
 * Checks the map location layer against the map settings read from the test application. It covers
 * geocoding through the use case and MapTilerGeocodingRepository against a local MapStandIn
 * server, the NetworkError result when nothing answers, the raster tile URL built for a tile and
 * zoom, and the code each app language maps to. The settings and HTTP client are built once per
 * test instance and shared by its calls.
 */
package com.elvorix.pririvik.core.location

import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.location.data.MapTilerGeocodingRepository
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.stubs.map.MapStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapLocationTest {
    private val settings = mapProviderConfigFromSettings(ApplicationProvider.getApplicationContext())
    private val httpClient = createApiHttpClient()

    @Test
    fun geocodingFindsThePlaceOnTheMapStandIn() {
        val standIn = MapStandIn.start()
        try {
            val result = runBlocking {
                // The query is padded and lowercase, so the single expected Sevilla match also
                // checks that surrounding spaces and case do not stop the search.
                GeocodeLocationUseCase(MapTilerGeocodingRepository(httpClient, settings))("  sevilla ", mapLanguage = MapLanguage.Spanish)
            }

            val expected = GeocodingResult("Sevilla", "Sevilla, Andalusia, Spain", GeoPoint(37.3891, -5.9845))
            assertEquals(GeocodingSearchResult.Success(listOf(expected)), result)
        } finally {
            standIn.stop()
        }
    }

    @Test
    fun geocodingWithNoServerListeningIsANetworkError() {
        // Only the URL template changes. It points at a loopback port where the test expects no
        // server, so the search must come back as NetworkError rather than throw.
        val offline = settings.copy(geocodingUrlTemplate = "http://127.0.0.1:9/geocoding/{query}.json?key=k")

        val result = runBlocking { MapTilerGeocodingRepository(httpClient, offline).search("Madrid") }

        assertEquals(GeocodingSearchResult.NetworkError, result)
    }

    @Test
    fun rasterTileUrlOfAPointAtAZoom() {
        assertEquals(
            "http://127.0.0.1:18081/maps/streets-v2/256/10/501/386.png?language=gl&key=pririvik-local-map-key",
            settings.rasterTileUrl(zoom = 10, x = 501, y = 386, mapLanguage = AppLanguage.Galician.toMapLanguage()),
        )
    }

    @Test
    fun everyAppLanguageMapsToTheMapLanguageWithItsCode() {
        AppLanguage.entries.forEach { assertEquals(it.persistenceKey, it.toMapLanguage().code) }
    }
}
