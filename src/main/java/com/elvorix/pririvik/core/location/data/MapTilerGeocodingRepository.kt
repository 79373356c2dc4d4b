/*
 * Turns a free-text place query into a GeocodingSearchResult by building a URL from
 * MapProviderConfig, fetching it with the Ktor client and mapping the decoded response to domain
 * results. Blank queries and a null URL return before any request, and failures become
 * NetworkError, except cancellation.
 */
package com.elvorix.pririvik.core.location.data

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.GeocodingRepository
import com.elvorix.pririvik.core.location.GeocodingResult
import com.elvorix.pririvik.core.location.GeocodingSearchResult
import com.elvorix.pririvik.core.location.MapLanguage
import com.elvorix.pririvik.core.location.MapProviderConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.cancellation.CancellationException

class MapTilerGeocodingRepository(
    private val httpClient: HttpClient,
    private val mapProviderConfig: MapProviderConfig
) : GeocodingRepository {

    override suspend fun search(
        query: String,
        limit: Int,
        mapLanguage: MapLanguage?
    ): GeocodingSearchResult {
        // Surrounding whitespace is stripped, so a query of only spaces ends here as EmptyQuery.
        val normalizedQuery = query.trim()
        if (normalizedQuery.isEmpty()) {
            return GeocodingSearchResult.EmptyQuery
        }

        val url = mapProviderConfig.geocodingUrl(
            query = normalizedQuery,
            limit = limit,
            mapLanguage = mapLanguage
        ) ?: return GeocodingSearchResult.NotConfigured

        return try {
            val response = httpClient.get {
                url(url)
            }

            // Any status other than 200, including other 2xx codes, is reported as NetworkError
            // without reading the body.
            if (response.status != HttpStatusCode.OK) {
                GeocodingSearchResult.NetworkError
            } else {
                GeocodingSearchResult.Success(response.body<MapTilerGeocodingResponseDto>().toDomain())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            GeocodingSearchResult.NetworkError
        }
    }
}

/**
 * Features whose center has fewer than two values, or that have no usable name, are dropped;
 * center is read as longitude, then latitude.
 */
internal fun MapTilerGeocodingResponseDto.toDomain(): List<GeocodingResult> = features.mapNotNull { feature ->
    val longitude = feature.center.getOrNull(0) ?: return@mapNotNull null
    val latitude = feature.center.getOrNull(1) ?: return@mapNotNull null
    // Example: with text blank and placeName "Paris, France", the title becomes "Paris".
    val name = feature.text?.takeIf(String::isNotBlank)
        ?: feature.placeName?.substringBefore(',')?.trim()?.takeIf(String::isNotBlank)
        ?: return@mapNotNull null
    // Left null when it would only repeat the title.
    val fullAddress = feature.placeName
        ?.takeIf { it.isNotBlank() && it != name }
    GeocodingResult(
        title = name,
        subtitle = fullAddress,
        point = GeoPoint(latitude = latitude, longitude = longitude),
    )
}
