package com.elvorix.pririvik.core.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The one HttpClient of the app. DTOs name their JSON keys with @SerialName, so the default naming
 * stays; keys the DTOs do not declare are skipped.
 */
fun createApiHttpClient(): HttpClient = HttpClient(OkHttp) {
    install(ContentNegotiation) {
        json(
            Json {
                ignoreUnknownKeys = true
            },
        )
    }
}

/** Marks the request body as JSON, so content negotiation serializes the DTO passed to setBody. */
fun HttpRequestBuilder.jsonContentType() {
    contentType(ContentType.Application.Json)
}
