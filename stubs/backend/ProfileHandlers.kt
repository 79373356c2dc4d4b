/*
 * Stand-in backend for PririVik (test sources, not part of the app): the user.* capabilities.
 *
 * All need the bearer access token and act on the session's user (the impersonated one while an
 * administrator is incognito).
 * - user.profile GET -> {id, username, name, email, phone, avatar_url, active_club}; PUT with
 *   {username, name, email?, phone?} -> the same shape, or 400/409 {"error": invalid_username |
 *   invalid_name | invalid_email | username_already_exists | email_already_exists}.
 * - user.avatar POST multipart, part "avatar" (an image of at most 3 MiB): stores it and answers
 *   {avatar_url}, a URL on this stand-in that a plain GET fetches; 413 too large, 415 not an
 *   image type, 422 bytes that are no PNG/JPEG/GIF/WebP image.
 * - user.changePassword POST {current_password, new_password} -> 204; 403 wrong current password,
 *   400 {"error": "weak_password"}. Every session of the user is revoked, so all devices log in
 *   again with the new password.
 * - user.publicProfile GET ?user_id&sport_id?&offset -> {id, username, name, avatar_url, ratings
 *   (per sport: average and count of the ratings players gave), reviews {items, next_offset}}:
 *   written reviews, newest event first, pages of 10, filtered by sport_id when given; 404 for an
 *   unknown or deactivated user.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class ProfileHandlers(private val store: StandInStore) {

    fun profile(request: StandInRequest): StandInResponse {
        request.requireMethod("GET", "PUT")
        val user = store.users.getValue(store.authenticate(request).userId)
        if (request.method == "PUT") update(user, request.json())
        return ok(profileJson(user, request))
    }

    private fun update(user: StoredUser, body: JsonObject) {
        val username = body.string("username")?.trim().orEmpty()
        val name = body.string("name")?.trim().orEmpty()
        val email = body.string("email")?.trim()?.ifEmpty { null }
        val phone = body.string("phone")?.trim()?.ifEmpty { null }
        if (!UsernameShape.matches(username)) fail(400, "invalid_username")
        if (name.isEmpty()) fail(400, "invalid_name")
        if (email != null && !EmailShape.matches(email)) fail(400, "invalid_email")
        val others = store.users.values.filter { it.id != user.id }
        if (others.any { it.username.equals(username, ignoreCase = true) }) fail(409, "username_already_exists")
        if (email != null && others.any { it.email.equals(email, ignoreCase = true) }) fail(409, "email_already_exists")
        user.username = username
        user.name = name
        user.email = email
        user.phone = phone
    }

    fun avatar(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val user = store.users.getValue(store.authenticate(request).userId)
        val part = multipartPart(request, "avatar") ?: fail(400, "invalid_avatar")
        if (part.bytes.size > MaxAvatarBytes) fail(413, "avatar_too_large")
        if (part.contentType != null && part.contentType !in AcceptedTypes) fail(415, "unsupported_avatar")
        val imageType = imageType(part.bytes) ?: fail(422, "invalid_avatar")
        // A new path per upload, so caches keyed on the URL show the new image.
        user.avatarPath?.let(store.media::remove)
        val path = "/media/avatars/${user.id}-${store.newToken().take(12)}"
        store.media[path] = StoredMedia(imageType, part.bytes)
        user.avatarPath = path
        return ok(buildJsonObject { put("avatar_url", avatarUrl(user, request)) })
    }

    fun changePassword(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        val user = store.users.getValue(session.userId)
        val body = request.json()
        if (!store.passwordMatches(user, body.string("current_password").orEmpty())) fail(403, "invalid_current_password")
        val newPassword = body.string("new_password").orEmpty()
        if (newPassword.length < MinPasswordLength) fail(400, "weak_password")
        store.setPassword(user, newPassword)
        store.sessions.values.filter { it.userId == user.id && it.revokedAt == null }.forEach { it.revokedAt = store.now() }
        return noContent()
    }

    fun publicProfile(request: StandInRequest): StandInResponse {
        request.requireMethod("GET")
        store.authenticate(request)
        val userId = request.query["user_id"]?.toIntOrNull() ?: fail(404, "user_not_found")
        val user = store.users[userId]?.takeIf { it.deactivatedAt == null } ?: fail(404, "user_not_found")
        val sportId = request.query["sport_id"]?.toIntOrNull()
        val offset = request.query["offset"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val ratings = store.playerRatings.filter { it.ratedUserId == user.id }.groupBy { it.sportId }.values
        val reviews = store.userReviews
            .filter { it.reviewedUserId == user.id && (sportId == null || it.sportId == sportId) }
            .sortedWith(compareByDescending<StoredUserReview> { it.eventDate }.thenByDescending { it.round })
        val page = reviews.drop(offset).take(ReviewPageSize)
        return ok(
            buildJsonObject {
                put("id", user.id)
                put("username", user.username)
                put("name", user.name)
                put("avatar_url", avatarUrl(user, request))
                putJsonArray("ratings") {
                    ratings.forEach { sportRatings ->
                        val sport = sportRatings.first()
                        addJsonObject {
                            put("sport_id", sport.sportId)
                            put("sport_code", sport.sportCode)
                            put("sport_name", sport.sportName)
                            put("average_rating", sportRatings.map { it.rating }.average())
                            put("rating_count", sportRatings.size)
                        }
                    }
                }
                putJsonObject("reviews") {
                    putJsonArray("items") { page.forEach { add(reviewJson(it, request)) } }
                    put("next_offset", (offset + page.size).takeIf { it < reviews.size })
                }
            },
        )
    }

    private fun reviewJson(review: StoredUserReview, request: StandInRequest): JsonObject {
        val author = store.users.getValue(review.authorUserId)
        return buildJsonObject {
            put("author_id", author.id)
            put("author_name", author.name)
            put("author_avatar_url", avatarUrl(author, request))
            put("club_id", review.clubId)
            put("club_name", review.clubName)
            put("season", review.season)
            put("round", review.round)
            put("event_date", review.eventDate)
            put("review", review.text)
            put("sport_id", review.sportId)
            put("sport_code", review.sportCode)
            put("sport_name", review.sportName)
            put("custom_sport_name", review.customSportName)
        }
    }

    private fun profileJson(user: StoredUser, request: StandInRequest) = buildJsonObject {
        put("id", user.id)
        put("username", user.username)
        put("name", user.name)
        put("email", user.email)
        put("phone", user.phone)
        put("avatar_url", avatarUrl(user, request))
        put("active_club", JsonNull)
    }

    /** The avatar's URL on the host the request reached, or null without an avatar. */
    private fun avatarUrl(user: StoredUser, request: StandInRequest): String? =
        user.avatarPath?.let { path -> "http://${request.headers.getFirst("Host") ?: "127.0.0.1"}$path" }

    private class Part(val contentType: String?, val bytes: ByteArray)

    /** The part named [name] of a multipart/form-data body, or null. */
    private fun multipartPart(request: StandInRequest, name: String): Part? {
        val boundary = request.headers.getFirst("Content-Type")
            ?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("boundary=") }
            ?.substringAfter('=')?.trim('"')
            ?: return null
        val body = request.bodyBytes
        val delimiter = "--$boundary".encodeToByteArray()
        var start = body.indexOf(delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2
            val next = body.indexOf(delimiter, partStart)
            if (next < 0) return null
            val headerEnd = body.indexOf("\r\n\r\n".encodeToByteArray(), partStart)
            if (headerEnd in 0 until next) {
                val headers = body.copyOfRange(partStart, headerEnd).decodeToString().lines()
                val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) }.orEmpty()
                if (disposition.contains("name=\"$name\"")) {
                    val type = headers.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }
                        ?.substringAfter(':')?.trim()?.lowercase()
                    return Part(type, body.copyOfRange(headerEnd + 4, next - 2))
                }
            }
            start = next
        }
        return null
    }

    private fun ByteArray.indexOf(pattern: ByteArray, from: Int): Int {
        for (index in from..size - pattern.size) {
            if (pattern.indices.all { this[index + it] == pattern[it] }) return index
        }
        return -1
    }

    /** The image type its first bytes show, or null for bytes that are no image. */
    private fun imageType(bytes: ByteArray): String? {
        fun startsWith(vararg values: Int) = bytes.size >= values.size && values.indices.all { bytes[it] == values[it].toByte() }
        return when {
            startsWith(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) -> "image/png"
            startsWith(0xFF, 0xD8, 0xFF) -> "image/jpeg"
            startsWith(0x47, 0x49, 0x46, 0x38) -> "image/gif"
            bytes.size >= 12 && bytes.copyOfRange(0, 4).decodeToString() == "RIFF" &&
                bytes.copyOfRange(8, 12).decodeToString() == "WEBP" -> "image/webp"
            else -> null
        }
    }

    private companion object {
        const val MaxAvatarBytes = 3 * 1024 * 1024
        const val MinPasswordLength = 8
        const val ReviewPageSize = 10
        val AcceptedTypes = setOf("image/png", "image/jpeg", "image/gif", "image/webp", "application/octet-stream")
        val EmailShape = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val UsernameShape = Regex("[A-Za-z0-9]{3,15}")
    }
}
