// Map stand-in (stubs/map): a local replacement of the map tile server and the geocoding server that
// the app's map settings (res/values/map_settings.xml) point at. Tiles are one plain generated PNG;
// geocoding searches the place list in stubs/map/places.txt. Start it in-process with
// MapStandIn.start(port) or alone with main (port argument, default 18081). Loopback only.
package com.elvorix.pririvik.stubs.map

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import java.util.concurrent.Executors
import javax.imageio.ImageIO

const val DefaultMapStandInPort = 18081

class MapStandIn private constructor(private val server: HttpServer, val places: List<Place>) {
    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    data class Place(val name: String, val region: String, val country: String, val latitude: Double, val longitude: Double) {
        val fullName: String get() = "$name, $region, $country"
    }

    @Serializable
    private data class GeocodingFeature(
        val center: List<Double>,
        val text: String,
        @SerialName("place_name") val placeName: String,
    )

    @Serializable
    private data class GeocodingResponse(val features: List<GeocodingFeature>)

    /** Tiles: GET <tile server>/<style>/256/{z}/{x}/{y}.png?key=…, a plain PNG for every tile in range. */
    private fun serveTile(exchange: HttpExchange) {
        val match = TilePath.matchEntire(exchange.requestURI.path)
        val (z, x, y) = match?.destructured?.toList()?.map(String::toInt) ?: return exchange.reply(404, "text/plain", "no such tile")
        val tileCount = 1L shl z.coerceAtMost(30)
        if (z > 22 || x >= tileCount || y >= tileCount) return exchange.reply(404, "text/plain", "no such tile")
        exchange.reply(200, "image/png", tilePng)
    }

    /** Geocoding: GET <geocoding>/{query}.json?limit=&language=&key=, places whose names hold the query. */
    private fun serveGeocoding(exchange: HttpExchange) {
        val query = exchange.requestURI.path.removePrefix("/geocoding/").removeSuffix(".json").normalized()
        val limit = exchange.queryParameters()["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 5
        val found = places
            .filter { query.isNotEmpty() && (it.fullName.normalized().contains(query) || query.contains(it.name.normalized())) }
            .sortedBy { if (it.name.normalized().startsWith(query)) 0 else 1 }
            .take(limit)
            .map { GeocodingFeature(center = listOf(it.longitude, it.latitude), text = it.name, placeName = it.fullName) }
        exchange.reply(200, "application/json", json.encodeToString(GeocodingResponse(found)))
    }

    private fun withKey(handler: (HttpExchange) -> Unit): (HttpExchange) -> Unit = { exchange ->
        try {
            when {
                exchange.requestMethod != "GET" -> exchange.reply(405, "text/plain", "GET only")
                exchange.queryParameters()["key"].isNullOrBlank() -> exchange.reply(403, "application/json", """{"message":"Invalid key"}""")
                else -> handler(exchange)
            }
        } finally {
            exchange.close()
        }
    }

    companion object {
        private val TilePath = Regex("/maps/[^/]+/256/(\\d{1,2})/(\\d{1,9})/(\\d{1,9})\\.png")
        private val json = Json
        private val tilePng: ByteArray by lazy {
            val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = java.awt.Color(0xE8, 0xEA, 0xE4); fillRect(0, 0, 256, 256); dispose() }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        fun start(port: Int = DefaultMapStandInPort, placesFile: File = File("stubs/map/places.txt")): MapStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val standIn = MapStandIn(server, readPlaces(placesFile))
            server.createContext("/maps/", standIn.withKey(standIn::serveTile))
            server.createContext("/geocoding/", standIn.withKey(standIn::serveGeocoding))
            server.executor = Executors.newFixedThreadPool(4)
            server.start()
            return standIn
        }

        fun readPlaces(file: File): List<Place> = file.readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line ->
                val (name, region, country, latitude, longitude) = line.split("|").map(String::trim)
                Place(name, region, country, latitude.toDouble(), longitude.toDouble())
            }
    }
}

private fun String.normalized(): String =
    Normalizer.normalize(trim().lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

private fun HttpExchange.queryParameters(): Map<String, String> = requestURI.rawQuery.orEmpty()
    .split("&").filter { it.contains("=") }
    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), Charsets.UTF_8) }

private fun HttpExchange.reply(status: Int, contentType: String, body: String) = reply(status, contentType, body.toByteArray())

private fun HttpExchange.reply(status: Int, contentType: String, body: ByteArray) {
    responseHeaders.add("Content-Type", contentType)
    sendResponseHeaders(status, body.size.toLong())
    responseBody.use { it.write(body) }
}

fun main(args: Array<String>) {
    val standIn = MapStandIn.start(args.firstOrNull()?.toInt() ?: DefaultMapStandInPort)
    println("Map stand-in on http://127.0.0.1:${standIn.port} (tiles /maps/…, geocoding /geocoding/…), ${standIn.places.size} places")
}
