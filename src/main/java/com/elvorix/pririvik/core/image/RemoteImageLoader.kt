/*
 * Suspending contract that turns a URL into a RemoteImageLoadResult; KtorRemoteImageLoader
 * implements it.
 */
package com.elvorix.pririvik.core.image

interface RemoteImageLoader {
    suspend fun load(url: String): RemoteImageLoadResult
}
