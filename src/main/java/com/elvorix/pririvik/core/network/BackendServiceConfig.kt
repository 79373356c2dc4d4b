/*
 * Holds a backend base URL with exactly one trailing slash, and tags Ktor requests with a header
 * that names the backend capability to use.
 */
package com.elvorix.pririvik.core.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header

data class BackendServiceConfig(
    private val serviceUrl: String
) {
    /**
     * Strips every trailing slash, then adds one: "a/b//" and "a/b" both become "a/b/".
     */
    private val normalizedServiceUrl = serviceUrl.trimEnd('/') + "/"

    fun serviceUrl(): String = normalizedServiceUrl

    fun selectBackendCapability(requestBuilder: HttpRequestBuilder, capability: String) {
        requestBuilder.header(BackendCapabilityHeader, capability)
    }

    private companion object {
        const val BackendCapabilityHeader = "X-PririVik-Service"
    }
}
