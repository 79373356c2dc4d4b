/*
 * Stand-in backend for PririVik (test sources, not part of the app): the support.feedback
 * capability (StandInStore.supportRequests).
 *
 * - POST {type "P"|"S", subject 1..50, description 1..1200} -> 201 {id}; 400 for a bad field, 429
 *   after 5 requests of the same user within an hour. While an administrator impersonates, the
 *   request is the administrator's, with impersonated_user_id set.
 * - GET ?scope=mine -> 200 {items}: the caller's own requests (403 while impersonating).
 * - GET ?scope=pending_count -> 200 {problems, suggestions}: requests still New or In review, for
 *   administrators (admin mode not needed; 403 for others and while impersonating).
 * - GET -> 200 {items}: every request, for administrators in admin mode (403 for others).
 * - PATCH {id, status "N"|"E"|"R"|"D", internal_note?, public_message?} -> 204, administrators in
 *   admin mode only (403); 400 for a bad status or a text over 1000 characters, 404 for an unknown
 *   id. A status change or a public message adds an activity to the request's timeline.
 * Requests are listed newest first; every request starts with a "new" activity.
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Holds the support table's records and the handler for the support.feedback capability: feedback
 * routes by method and, for GET, by scope, and every branch first authenticates through the store,
 * which throws the 401 or 403 failures. New requests take the table's size plus one as id, and
 * activities their list's size plus one. Stored times are cut to whole seconds. An update stamps
 * closedAt the first time the status leaves New or In review, keeps that stamp on later closed
 * updates, and clears it when the status returns to N or E.
 */
class StoredSupportActivity(
    val id: Int,
    val previousStatus: String?,
    val newStatus: String?,
    val publicMessage: String?,
    val createdAt: Instant,
)

class StoredSupportRequest(
    val id: Int,
    val authorId: Int,
    val impersonatedUserId: Int?,
    val type: String,
    val subject: String,
    val description: String,
    var status: String,
    val platform: String?,
    val appVersion: String?,
    val createdAt: Instant,
    var updatedAt: Instant? = null,
    var closedAt: Instant? = null,
    var managerId: Int? = null,
    var internalNote: String? = null,
    val activities: MutableList<StoredSupportActivity> = mutableListOf(),
)

class SupportHandlers(private val store: StandInStore) {

    fun feedback(request: StandInRequest): StandInResponse = when (request.method) {
        "POST" -> submit(request)
        "GET" -> when (request.query["scope"]) {
            "mine" -> listMine(request)
            "pending_count" -> pendingCount(request)
            else -> listAll(request)
        }
        "PATCH" -> update(request)
        else -> fail(405, "method_not_allowed")
    }

    private fun submit(request: StandInRequest): StandInResponse {
        val session = store.authenticate(request)
        val body = request.json()
        val type = body.string("type")?.takeIf { it in Types } ?: fail(400, "invalid_type")
        val subject = body.requireString("subject").trim()
        val description = body.requireString("description").trim()
        if (subject.length > 50) fail(400, "invalid_subject")
        if (description.length > 1200) fail(400, "invalid_description")
        val authorId = store.realUser(session).id
        val lastHour = store.now().minus(Duration.ofHours(1))
        if (store.supportRequests.values.count { it.authorId == authorId && it.createdAt.isAfter(lastHour) } >= MaxRequestsPerHour) {
            fail(429, "rate_limited")
        }
        val now = now()
        val supportRequest = StoredSupportRequest(
            id = store.supportRequests.size + 1,
            authorId = authorId,
            impersonatedUserId = session.userId.takeIf { session.isIncognito },
            type = type,
            subject = subject,
            description = description,
            status = "N",
            platform = session.clientInfo.platform,
            appVersion = session.clientInfo.appVersion,
            createdAt = now,
        )
        supportRequest.activities += StoredSupportActivity(1, null, "N", null, now)
        store.supportRequests[supportRequest.id] = supportRequest
        return created(buildJsonObject { put("id", supportRequest.id) })
    }

    private fun listMine(request: StandInRequest): StandInResponse {
        val session = store.authenticate(request)
        if (session.isIncognito) fail(403, "forbidden")
        return list(store.supportRequests.values.filter { it.authorId == session.userId })
    }

    private fun pendingCount(request: StandInRequest): StandInResponse {
        val session = store.authenticate(request)
        if (session.isIncognito || !store.realUser(session).isAdministrator) fail(403, "forbidden")
        val pending = store.supportRequests.values.filter { it.status in PendingStatuses }
        return ok(
            buildJsonObject {
                put("problems", pending.count { it.type == "P" })
                put("suggestions", pending.count { it.type == "S" })
            },
        )
    }

    private fun listAll(request: StandInRequest): StandInResponse {
        store.requireAdminMode(store.authenticate(request))
        return list(store.supportRequests.values.toList())
    }

    private fun update(request: StandInRequest): StandInResponse {
        val admin = store.requireAdminMode(store.authenticate(request))
        val body = request.json()
        val status = body.string("status")?.takeIf { it in Statuses } ?: fail(400, "invalid_status")
        val note = body.string("internal_note")
        val message = body.string("public_message")?.trim()?.takeIf { it.isNotEmpty() }
        if ((note?.length ?: 0) > MaxTextLength || (message?.length ?: 0) > MaxTextLength) fail(400, "invalid_text")
        val supportRequest = body.int("id")?.let { store.supportRequests[it] } ?: fail(404, "not_found")
        val now = now()
        val previous = supportRequest.status
        if (status != previous || message != null) {
            supportRequest.activities += StoredSupportActivity(
                id = supportRequest.activities.size + 1,
                previousStatus = previous.takeIf { status != previous },
                newStatus = status.takeIf { status != previous },
                publicMessage = message,
                createdAt = now,
            )
        }
        supportRequest.status = status
        supportRequest.internalNote = note
        supportRequest.managerId = admin.id
        supportRequest.updatedAt = now
        supportRequest.closedAt = if (status in PendingStatuses) null else supportRequest.closedAt ?: now
        return noContent()
    }

    private fun list(requests: List<StoredSupportRequest>): StandInResponse = ok(
        buildJsonObject {
            putJsonArray("items") { requests.sortedByDescending { it.id }.forEach { add(requestJson(it)) } }
        },
    )

    private fun requestJson(request: StoredSupportRequest): JsonObject = buildJsonObject {
        put("id", request.id)
        put("author_id", request.authorId)
        put("author_name", store.users.getValue(request.authorId).name)
        put("impersonated_user_id", request.impersonatedUserId)
        put("type", request.type)
        put("subject", request.subject)
        put("description", request.description)
        put("status", request.status)
        put("platform", request.platform)
        put("app_version", request.appVersion)
        put("created_at", request.createdAt.toString())
        put("created_at_utc", request.createdAt.toString())
        put("updated_at", request.updatedAt?.toString())
        put("updated_at_utc", request.updatedAt?.toString())
        put("closed_at", request.closedAt?.toString())
        put("closed_at_utc", request.closedAt?.toString())
        put("manager_id", request.managerId)
        put("internal_note", request.internalNote)
        putJsonArray("activities") {
            request.activities.forEach { activity ->
                addJsonObject {
                    put("id", activity.id)
                    put("previous_status", activity.previousStatus)
                    put("new_status", activity.newStatus)
                    put("public_message", activity.publicMessage)
                    put("created_at", activity.createdAt.toString())
                    put("created_at_utc", activity.createdAt.toString())
                }
            }
        }
    }

    private fun now(): Instant = store.now().truncatedTo(ChronoUnit.SECONDS)

    private companion object {
        val Types = setOf("P", "S")
        val Statuses = setOf("N", "E", "R", "D")
        val PendingStatuses = setOf("N", "E")
        const val MaxRequestsPerHour = 5
        const val MaxTextLength = 1000
    }
}
