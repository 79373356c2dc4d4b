/*
 * Stand-in backend for PririVik (test sources, not part of the app): the request and answer types
 * every capability handler works with, and small JSON helpers.
 *
 * A handler reads a StandInRequest (method, query, headers, body, bearer token) and returns a
 * StandInResponse, or throws StandInFailure for an error status. A failure answers with the body
 * {"error": code} and, when a code is given, the header X-PririVik-Error: code, the two forms the
 * app's data sources read.
 */
package pririvik.stubs.backend

import com.sun.net.httpserver.Headers
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

class StandInRequest(
    val capability: String,
    val method: String,
    val query: Map<String, String>,
    val headers: Headers,
    val bodyBytes: ByteArray,
) {
    /** The token of `Authorization: Bearer <token>`, or null. */
    val bearerToken: String? = headers.getFirst("Authorization")
        ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
        ?.substring("Bearer ".length)
        ?.trim()

    /** The body as a JSON object; a body that is not one answers 400. */
    fun json(): JsonObject = try {
        Json.parseToJsonElement(bodyBytes.decodeToString()).jsonObject
    } catch (_: Exception) {
        throw StandInFailure(400, "invalid_body")
    }
}

/** [body] answers JSON; [media] answers raw bytes of its own content type (served files). */
class StandInResponse(
    val status: Int,
    val body: JsonElement? = null,
    val headers: Map<String, String> = emptyMap(),
    val media: StoredMedia? = null,
)

class StandInFailure(val status: Int, val error: String? = null) : RuntimeException(error ?: "HTTP $status")

fun ok(body: JsonElement) = StandInResponse(200, body)

fun created(body: JsonElement) = StandInResponse(201, body)

fun noContent() = StandInResponse(204)

fun fail(status: Int, error: String? = null): Nothing = throw StandInFailure(status, error)

/** Answers 405 unless the request uses one of [methods]. */
fun StandInRequest.requireMethod(vararg methods: String) {
    if (method !in methods) fail(405, "method_not_allowed")
}

fun JsonObject.string(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

/** A required, non-blank text field; absent or blank answers 400 with "invalid_<key>". */
fun JsonObject.requireString(key: String): String =
    string(key)?.takeIf { it.isNotBlank() } ?: fail(400, "invalid_$key")

fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

fun JsonObject.boolean(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

fun JsonObject.objectOrNull(key: String): JsonObject? = this[key] as? JsonObject

fun JsonObject.arrayOrEmpty(key: String): JsonArray = this[key] as? JsonArray ?: JsonArray(emptyList())
