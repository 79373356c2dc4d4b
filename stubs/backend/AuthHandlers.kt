/*
 * Stand-in backend for PririVik (test sources, not part of the app): the auth.* capabilities.
 *
 * All POST with a JSON body. login, register, refresh, logout and passwordReset take no token; the
 * others need the bearer access token. Every session answer has the shape
 * {user{id, default_club_id, username, name, email, can_enter_admin_mode, can_impersonate_users},
 *  access_token, refresh_token, expires_in, is_incognito, is_admin_mode, impersonated_by_user_id}.
 * Admin mode, impersonation and the target search are for administrators only (else 403).
 */
package pririvik.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Duration

class AuthHandlers(private val store: StandInStore) {

    /** identifier is a username or an email; an unknown user or a wrong password answers 401. */
    fun login(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val body = request.json()
        val user = store.userByIdentifier(body.requireString("identifier"))
            ?.takeIf { it.deactivatedAt == null && store.passwordMatches(it, body.requireString("password")) }
            ?: fail(401, "invalid_credentials")
        return ok(sessionJson(store.openSession(user, body.clientInfo())))
    }

    /**
     * 409 when the username and/or the email are taken; 400 for a bad field or an unknown or used
     * invitation code. A valid code is marked used by the new user.
     */
    fun register(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val body = request.json()
        val email = body.requireString("email").trim()
        val username = body.requireString("username").trim()
        val name = body.requireString("name").trim()
        val password = body.requireString("password")
        if (!EmailShape.matches(email)) fail(400, "invalid_email")
        if (!UsernameShape.matches(username)) fail(400, "invalid_username")
        if (password.length < 8) fail(400, "weak_password")

        val usernameTaken = store.users.values.any { it.username.equals(username, ignoreCase = true) }
        val emailTaken = store.users.values.any { it.email.equals(email, ignoreCase = true) }
        when {
            usernameTaken && emailTaken -> fail(409, "username_and_email_already_exist")
            usernameTaken -> fail(409, "username_already_exists")
            emailTaken -> fail(409, "email_already_exists")
        }

        val invitation = body.string("invitation_code")?.trim()?.takeIf { it.isNotEmpty() }?.let { code ->
            store.invitations[code]?.takeIf { it.usedByUserId == null } ?: fail(400, "invalid_invitation_code")
        }
        val user = store.addUser(email, username, name, password, invitedByUserId = invitation?.inviterUserId)
        invitation?.usedByUserId = user.id
        return created(sessionJson(store.openSession(user, body.clientInfo())))
    }

    /**
     * Records a reset for a known email (the mail itself is not sent) and answers 202 for any
     * email, so the answer does not tell which emails have an account.
     */
    fun passwordReset(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val email = request.json().requireString("email")
        store.users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }?.let { user ->
            store.passwordResets += PasswordResetRequest(user.id, store.newToken(), store.now())
        }
        return StandInResponse(202)
    }

    /**
     * Rotates both tokens of the session; an unknown, used, revoked or expired token answers 401.
     * The token that a refresh has just replaced gets the session's current pair for a short window
     * (StandInSettings.replacedRefreshTokenWindow), as the client's concurrent requests each refresh
     * with the token they started with.
     */
    fun refresh(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val body = request.json()
        val refreshToken = body.requireString("refresh_token")
        val session = store.sessionByRefreshToken(refreshToken) ?: fail(401, "invalid_refresh_token")
        session.clientInfo = body.clientInfo()
        if (refreshToken != session.refreshToken) return ok(sessionJson(session))
        session.replacedRefreshToken = refreshToken
        session.replacedRefreshTokenUntil = store.now().plus(store.settings.replacedRefreshTokenWindow)
        return ok(sessionJson(store.rotateTokens(session)))
    }

    /** Revokes the session of the refresh token; an unknown token is already logged out. */
    fun logout(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val refreshToken = request.json().requireString("refresh_token")
        store.sessions.values.firstOrNull { it.refreshToken == refreshToken && it.revokedAt == null }
            ?.revokedAt = store.now()
        return noContent()
    }

    fun enterAdminMode(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        if (session.isIncognito || !store.realUser(session).isAdministrator) fail(403, "forbidden")
        session.isAdminMode = true
        session.clientInfo = request.json().clientInfo()
        return ok(sessionJson(store.rotateTokens(session)))
    }

    /** 409 when the session is not in admin mode. */
    fun exitAdminMode(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        if (!store.realUser(session).isAdministrator) fail(403, "forbidden")
        if (!session.isAdminMode || session.isIncognito) fail(409, "not_in_admin_mode")
        session.isAdminMode = false
        session.clientInfo = request.json().clientInfo()
        return ok(sessionJson(store.rotateTokens(session)))
    }

    /** Active users other than the caller whose username, name or email contains the query. */
    fun searchImpersonationTargets(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        val admin = store.requireAdminMode(session)
        val query = request.json().string("query")?.trim().orEmpty()
        val users = store.users.values.filter { user ->
            user.id != admin.id && user.deactivatedAt == null && query.isNotEmpty() &&
                listOfNotNull(user.username, user.name, user.email).any { it.contains(query, ignoreCase = true) }
        }.take(MaxImpersonationTargets)
        return ok(
            buildJsonObject {
                putJsonArray("users") {
                    users.forEach { user ->
                        addJsonObject {
                            put("id", user.id)
                            put("username", user.username)
                            put("name", user.name)
                            put("email", user.email)
                        }
                    }
                }
            },
        )
    }

    /**
     * The session becomes the target's (by username or email) in incognito, leaving admin mode;
     * 404 for an unknown or inactive target, 403 for the administrator's own account.
     */
    fun impersonate(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        val admin = store.requireAdminMode(session)
        val body = request.json()
        val target = store.userByIdentifier(body.requireString("target_identifier"))
            ?.takeIf { it.deactivatedAt == null }
            ?: fail(404, "user_not_found")
        if (target.id == admin.id) fail(403, "cannot_impersonate_self")
        session.impersonatorUserId = admin.id
        session.userId = target.id
        session.isAdminMode = false
        session.clientInfo = body.clientInfo()
        return ok(sessionJson(store.rotateTokens(session)))
    }

    /** Gives the session back to the administrator, in admin mode; 409 when not impersonating. */
    fun stopImpersonation(request: StandInRequest): StandInResponse {
        request.requireMethod("POST")
        val session = store.authenticate(request)
        val admin = session.impersonatorUserId ?: fail(409, "not_impersonating")
        session.userId = admin
        session.impersonatorUserId = null
        session.isAdminMode = true
        session.clientInfo = request.json().clientInfo()
        return ok(sessionJson(store.rotateTokens(session)))
    }

    private fun sessionJson(session: StoredSession): JsonObject {
        val user = store.users.getValue(session.userId)
        return buildJsonObject {
            putJsonObject("user") {
                put("id", user.id)
                put("default_club_id", 0)
                put("username", user.username)
                put("name", user.name)
                put("email", user.email)
                put("can_enter_admin_mode", user.isAdministrator)
                put("can_impersonate_users", user.isAdministrator)
            }
            put("access_token", session.accessToken)
            put("refresh_token", session.refreshToken)
            put("expires_in", Duration.between(store.now(), session.accessExpiresAt).seconds.toInt())
            put("is_incognito", session.isIncognito)
            put("is_admin_mode", session.isAdminMode)
            put("impersonated_by_user_id", session.impersonatorUserId)
        }
    }

    private fun JsonObject.clientInfo(): ClientInfo {
        val info = objectOrNull("client_session") ?: fail(400, "invalid_client_session")
        return ClientInfo(
            platform = info.string("platform"),
            device = info.string("device"),
            systemVersion = info.string("system_version"),
            appVersion = info.string("app_version"),
            language = info.string("language"),
            timeZone = info.string("time_zone"),
        )
    }

    private companion object {
        const val MaxImpersonationTargets = 20
        val EmailShape = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val UsernameShape = Regex("[A-Za-z0-9]{3,15}")
    }
}
