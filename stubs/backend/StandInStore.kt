/*
 * Stand-in backend for PririVik (test sources, not part of the app): its one in-memory store.
 *
 * Everything a run creates lives here and nowhere else: users (passwords kept only as salted
 * PBKDF2 hashes), sessions with their client info and their rotating access and refresh tokens,
 * every token issue (the admin dashboard's accesses), invitation codes, password reset requests,
 * the served configuration, uploaded media (avatars), credit movements, and the ratings and
 * reviews players give each other (read by the public profile). Nothing is preloaded.
 * The dispatcher runs every handler while holding this store's lock, so handlers change it freely.
 * Other areas add their own tables here.
 */
package pririvik.stubs.backend

import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class StoredUser(
    val id: Int,
    var email: String?,
    var username: String,
    var name: String,
    var passwordSalt: ByteArray,
    var passwordHash: ByteArray,
    var isAdministrator: Boolean,
    val createdAt: Instant,
    val invitedByUserId: Int? = null,
    var deactivatedAt: Instant? = null,
    var phone: String? = null,
    /** Path of the avatar in [StandInStore.media], served at the service URL plus this path. */
    var avatarPath: String? = null,
)

/** The client_session object every auth call sends. */
class ClientInfo(
    val platform: String?,
    val device: String?,
    val systemVersion: String?,
    val appVersion: String?,
    val language: String?,
    val timeZone: String?,
)

/**
 * One login of one device. While an administrator impersonates, [userId] is the impersonated user
 * and [impersonatorUserId] the administrator.
 */
class StoredSession(
    val id: Int,
    var userId: Int,
    var impersonatorUserId: Int? = null,
    var isAdminMode: Boolean = false,
    var clientInfo: ClientInfo,
    val createdAt: Instant,
    var lastUsedAt: Instant,
    var accessToken: String = "",
    var accessExpiresAt: Instant = createdAt,
    var refreshToken: String = "",
    var refreshExpiresAt: Instant = createdAt,
    /** The refresh token that the last auth.refresh replaced, answered until [replacedRefreshTokenUntil]. */
    var replacedRefreshToken: String? = null,
    var replacedRefreshTokenUntil: Instant = createdAt,
    var revokedAt: Instant? = null,
) {
    val isIncognito: Boolean get() = impersonatorUserId != null
}

class StoredInvitation(
    val code: String,
    val inviterUserId: Int,
    val createdAt: Instant,
    var usedByUserId: Int? = null,
)

class PasswordResetRequest(val userId: Int, val token: String, val requestedAt: Instant)

/** A file served by plain GET at its path (avatars): what the app's remote image loader fetches. */
class StoredMedia(val contentType: String, val bytes: ByteArray)

/** One issue of tokens to a client (login, register, refresh, admin mode, impersonation). */
class StoredAccess(val sessionId: Int, val userId: Int, val at: Instant)

/** A player's rating of another player in a club's sport (1..5), read by user.publicProfile. */
class StoredPlayerRating(
    val authorUserId: Int,
    val ratedUserId: Int,
    val clubId: Int,
    val sportId: Int,
    val sportCode: String,
    val sportName: String,
    val rating: Int,
    /** The club season it was given in (club.playerRatings). */
    val season: Int? = null,
)

/** A written review of a player after a club event, read by user.publicProfile. */
class StoredUserReview(
    val authorUserId: Int,
    val reviewedUserId: Int,
    val clubId: Int,
    val clubName: String,
    val season: Int,
    val round: Int,
    val eventDate: String,
    val sportId: Int,
    val sportCode: String,
    val sportName: String,
    val customSportName: String?,
    val text: String,
)

class StandInStore(val settings: StandInSettings) {
    val users = linkedMapOf<Int, StoredUser>()
    val sessions = linkedMapOf<Int, StoredSession>()
    val invitations = linkedMapOf<String, StoredInvitation>()
    val passwordResets = mutableListOf<PasswordResetRequest>()
    val configurations = settings.configurations.toMutableMap()
    val creditMovements = mutableListOf<StoredCreditMovement>()
    val supportRequests = linkedMapOf<Int, StoredSupportRequest>()

    // agenda-ui: sport events (StandInSportEvents.kt), shared with sport_event.*
    val sportEvents = StandInSportEvents()

    // sportevent-ui: the sports catalogue and the standalone events whose cost was spent (refunded
    // when deleted before they start); sport_event.* reads the clubs below
    val sports = StandInSport.catalogue().associateBy { it.id }.toMutableMap()
    val paidSportEventIds = mutableSetOf<String>()
    // clubs
    val clubs = ClubsState()
    val clubMoney = ClubMoneyState()
    val clubNextMatch = ClubNextMatchState()
    // profile-admin-ui
    val media = linkedMapOf<String, StoredMedia>()
    val accesses = mutableListOf<StoredAccess>()
    val playerRatings = mutableListOf<StoredPlayerRating>()
    val userReviews = mutableListOf<StoredUserReview>()

    private var nextUserId = 1
    private var nextSessionId = 1
    private var clockOffset: Duration = Duration.ZERO
    private val random = SecureRandom()

    /** The stand-in's own time; tests move it forward to let tokens expire. */
    fun now(): Instant = Instant.now().plus(clockOffset)

    fun advanceClock(by: Duration) {
        clockOffset = clockOffset.plus(by)
    }

    fun newToken(): String {
        val bytes = ByteArray(32).also(random::nextBytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    fun userByIdentifier(identifier: String): StoredUser? {
        val wanted = identifier.trim()
        return users.values.firstOrNull {
            it.username.equals(wanted, ignoreCase = true) || it.email.equals(wanted, ignoreCase = true)
        }
    }

    fun addUser(
        email: String,
        username: String,
        name: String,
        password: String,
        invitedByUserId: Int? = null,
    ): StoredUser {
        val salt = ByteArray(16).also(random::nextBytes)
        val user = StoredUser(
            id = nextUserId++,
            email = email,
            username = username,
            name = name,
            passwordSalt = salt,
            passwordHash = hashPassword(password, salt),
            isAdministrator = settings.administratorUsernames.any { it.equals(username, ignoreCase = true) },
            createdAt = now(),
            invitedByUserId = invitedByUserId,
        )
        users[user.id] = user
        return user
    }

    fun passwordMatches(user: StoredUser, password: String): Boolean =
        hashPassword(password, user.passwordSalt).contentEquals(user.passwordHash)

    fun setPassword(user: StoredUser, password: String) {
        user.passwordSalt = ByteArray(16).also(random::nextBytes)
        user.passwordHash = hashPassword(password, user.passwordSalt)
    }

    /** Opens a session for [user] with fresh tokens. */
    fun openSession(user: StoredUser, clientInfo: ClientInfo): StoredSession {
        val session = StoredSession(
            id = nextSessionId++,
            userId = user.id,
            clientInfo = clientInfo,
            createdAt = now(),
            lastUsedAt = now(),
        )
        sessions[session.id] = session
        return rotateTokens(session)
    }

    /** Replaces both tokens; the old ones stop working at once. */
    fun rotateTokens(session: StoredSession): StoredSession {
        val now = now()
        session.accessToken = newToken()
        session.accessExpiresAt = now.plus(settings.accessTokenLifetime)
        session.refreshToken = newToken()
        session.refreshExpiresAt = now.plus(settings.refreshTokenLifetime)
        session.lastUsedAt = now
        accesses += StoredAccess(session.id, session.userId, now)
        return session
    }

    /**
     * The live session whose refresh token is [refreshToken], or whose last refresh replaced it
     * moments ago (a concurrent refresh of the same client), or null.
     */
    fun sessionByRefreshToken(refreshToken: String): StoredSession? = sessions.values.firstOrNull {
        (it.refreshToken == refreshToken ||
            it.replacedRefreshToken == refreshToken && it.replacedRefreshTokenUntil.isAfter(now())) &&
            it.revokedAt == null && it.refreshExpiresAt.isAfter(now()) &&
            users[it.userId]?.deactivatedAt == null
    }

    /**
     * The live session of the request's bearer token. A missing, unknown, revoked or expired token,
     * or a deactivated user, answers 401.
     */
    fun authenticate(request: StandInRequest): StoredSession {
        val token = request.bearerToken ?: fail(401, "missing_token")
        val session = sessions.values.firstOrNull { it.accessToken == token } ?: fail(401, "invalid_token")
        if (session.revokedAt != null || !session.accessExpiresAt.isAfter(now())) fail(401, "expired_token")
        if (users[session.userId]?.deactivatedAt != null) fail(401, "inactive_user")
        session.lastUsedAt = now()
        return session
    }

    /** The administrator's own user behind [session]: the impersonator while impersonating. */
    fun realUser(session: StoredSession): StoredUser = users.getValue(session.impersonatorUserId ?: session.userId)

    /** Admin-only capabilities: a session in admin mode of an administrator, else 403. */
    fun requireAdminMode(session: StoredSession): StoredUser {
        val user = realUser(session)
        if (!user.isAdministrator || !session.isAdminMode || session.isIncognito) fail(403, "forbidden")
        return user
    }

    private fun hashPassword(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, PasswordHashIterations, 256))
            .encoded

    private companion object {
        const val PasswordHashIterations = 20_000
    }
}
