/*
 * Fetches images by URL with Ktor, decodes the bytes into an ImageBitmap and caches up to
 * maxCachedImages of them. load answers from the cache first; otherwise it downloads, decodes and
 * stores the image, and turns every error other than cancellation into Failure.
 */
package com.elvorix.pririvik.core.image

import androidx.compose.ui.graphics.ImageBitmap
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.cancellation.CancellationException
import org.jetbrains.compose.resources.decodeToImageBitmap

internal class KtorRemoteImageLoader(
    private val httpClient: HttpClient,
    private val maxCachedImages: Int = DefaultMaxCachedImages,
) : RemoteImageLoader {
    private val cache = LinkedHashMap<String, ImageBitmap>()

    override suspend fun load(url: String): RemoteImageLoadResult {
        // A hit skips the network and leaves the entry's position unchanged, so eviction follows
        // insertion order.
        cache[url]?.also { cachedImage ->
            return RemoteImageLoadResult.Success(cachedImage)
        }

        return try {
            val response = httpClient.get(url)

            // Only 200 succeeds; any other status, even another 2xx, gives Failure.
            if (response.status != HttpStatusCode.OK) {
                return RemoteImageLoadResult.Failure
            }

            val bytes = response.body<ByteArray>()
            val image = bytes.decodeToImageBitmap()
            cacheImage(url, image)

            RemoteImageLoadResult.Success(image)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            RemoteImageLoadResult.Failure
        }
    }

    private fun cacheImage(
        url: String,
        image: ImageBitmap,
    ) {
        cache[url] = image

        // Evicts the oldest-inserted entries first: at the default cap of 48, storing a 49th image
        // removes the first one stored.
        while (cache.size > maxCachedImages) {
            val firstKey = cache.keys.firstOrNull() ?: return
            cache.remove(firstKey)
        }
    }

    private companion object {
        const val DefaultMaxCachedImages = 48
    }
}
