/*
 * Drives the location and time zone fields through Compose under Robolectric. MapStandIn serves
 * the picker, and a Koin graph provides the map settings, the external map launcher and the remote
 * image loader the field resolves. Each test clicks or types as a user would and then reads what
 * the callbacks stored. The map test also reads the intent the launcher started from Robolectric's
 * shadow application. A plain check of a point's tile coordinate closes the file.
 */
package com.elvorix.pririvik.core.location.presentation

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoader
import com.elvorix.pririvik.core.location.AndroidExternalMapLauncher
import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.mapProviderConfigFromSettings
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.stubs.map.MapStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LocationFieldTest {
    @get:Rule
    val compose = createComposeRule()

    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val settings = mapProviderConfigFromSettings(application)
    private val texts = TranslationManager()
    private lateinit var standIn: MapStandIn

    @Before
    fun startMap() {
        // Koin's global context is started here for each test and stopped in stopMap. Starting it
        // again without that stop would fail, so setup and teardown must stay paired.
        standIn = MapStandIn.start()
        startKoin {
            modules(
                module {
                    single<MapProviderConfig> { settings }
                    single<ExternalMapLauncher> { AndroidExternalMapLauncher(application) }
                    single<RemoteImageLoader> { KtorRemoteImageLoader(createApiHttpClient()) }
                },
            )
        }
    }

    @After
    fun stopMap() {
        stopKoin()
        standIn.stop()
    }

    @Test
    // A phone-sized screen, so the picker dialog has room for its buttons.
    @Config(qualifiers = "w411dp-h891dp")
    fun pointIsPickedOnTheMapThenOpenedInTheMapApp() {
        // Held in Compose state so that setting it from the callback recomposes the field with the
        // picked point before the next clicks.
        var point by mutableStateOf<GeoPoint?>(null)
        compose.setContent {
            MapLocationInputField(
                value = "Campo Municipal",
                onValueChange = {},
                locationPoint = point,
                onLocationPointChanged = { point = it },
                mapProviderConfig = settings,
            )
        }

        compose.onNodeWithText(texts.translate(TranslationKey.LocationMapAdd)).performClick()
        // Confirming without moving the map keeps the point the picker opens on, which the
        // assertion below expects to be 40.4168, -3.7038.
        compose.onNodeWithText(texts.translate(TranslationKey.LocationPickerConfirm)).performClick()
        assertEquals(GeoPoint(40.4168, -3.7038), point)

        compose.onNodeWithContentDescription(texts.translate(TranslationKey.LocationMapOpenExternal)).performClick()
        // The geo URI repeats the coordinates in q and appends the field's text as the label, with
        // its space percent-encoded as %20.
        assertEquals(
            "geo:40.4168,-3.7038?q=40.4168,-3.7038(Campo%20Municipal)",
            shadowOf(application).nextStartedActivity.dataString,
        )
    }

    @Test
    fun timeZoneIsChosenFromTheSearchList() {
        var zone by mutableStateOf("UTC")
        compose.setContent { TimeZoneSelector(value = zone, onValueChanged = { zone = it }) }

        // substring = true because the node showing UTC may hold more text than the zone id.
        // Typing lowercase "lisbon" into the search field then has to narrow the list down to
        // Europe/Lisbon.
        compose.onNodeWithText("UTC", substring = true).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("lisbon")
        compose.onNodeWithText("Europe/Lisbon").performClick()

        assertEquals("Europe/Lisbon", zone)
    }

    @Test
    fun tileOfAPointAtAZoom() {
        // The expected 501/386 are what the Web Mercator tile formula gives at 2^10 = 1024 tiles
        // per side. x = floor((-3.7038 + 180) / 360 × 1024) = floor(501.46) = 501, and y for
        // latitude 40.4168 comes to about 386.1, so 386.
        assertEquals(RasterTileCoordinate(tileX = 501, tileY = 386), GeoPoint(40.4168, -3.7038).toRasterTileCoordinate(zoom = 10))
        // Points beyond the Mercator limit fall on the edge row.
        assertEquals(0, GeoPoint(latitude = 89.9, longitude = 0.0).toRasterTileCoordinate(zoom = 3).tileY)
    }
}
