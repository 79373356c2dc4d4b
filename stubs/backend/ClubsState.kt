/*
 * Stand-in backend for PririVik (test sources, not part of the app): the clubs tables, held by the
 * store as `store.clubs`.
 *
 * Clubs with their members (status, pending kind, per-member permission actions), seasons with
 * their points and vote settings, team colours, and each club's credit wallet, movements and
 * unlocks. Nothing is preloaded. The creator of a club is its first member and holds every
 * permission action. A club's rounds and activities are the store's sport events of the club
 * (StandInSportEvents.kt, one set for club.*, sport_event.* and agenda.*): a round is the event of
 * one of its seasons, an activity one of season 0; its players are the participants attending,
 * by team side.
 *
 * User credits: club creation spends CreditRules.ClubCost from the store's one credit ledger
 * (CreditsHandlers.kt), and deleting an empty club gives it back.
 */
package pririvik.stubs.backend

import java.time.Instant
import java.time.LocalDate

/** The permission actions of the app's ClubPermissionAction, with their names. */
val ClubPermissionActions = linkedMapOf(
    "manage_users" to "Manage users",
    "manage_sport_events" to "Manage sport events",
    "manage_current_sport_event" to "Manage current sport event",
    "manage_club_settings" to "Manage club settings",
    "manage_payments" to "Manage payments",
)

/** The playing positions a club offers its members (ClubDto.available_positions), in order. */
val ClubPositions = linkedMapOf(
    "goalkeeper" to "Goalkeeper",
    "defender" to "Defender",
    "midfielder" to "Midfielder",
    "forward" to "Forward",
)

class StoredClubMember(
    val userId: Int,
    var status: String,
    var pendingKind: String? = null,
    var joinedAt: LocalDate? = null,
    var leftAt: LocalDate? = null,
    var name: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var shirtNumber: Int? = null,
    var position: String? = null,
    var alternativePosition: String? = null,
    var isInjured: Boolean = false,
    val actions: MutableSet<String> = linkedSetOf(),
    var ratingNotifications: Boolean = true,
)

class StoredSeason(
    val id: Int,
    var name: String?,
    var startDate: LocalDate,
    var isOpen: Boolean = true,
    var pointsPerWin: Int = 3,
    var pointsPerDraw: Int = 1,
    var pointsPerLoss: Int = 0,
    var individualGoalsEnabled: Boolean = true,
    var assistsEnabled: Boolean = false,
    var firstVoteValue: Int = 3,
    var secondVoteValue: Int = 2,
    var thirdVoteValue: Int = 1,
)

class StoredTeam(val side: Int, var name: String, var colorHex: String, val effectiveFrom: LocalDate, var effectiveTo: LocalDate? = null)

class StoredClub(
    val id: Int,
    var name: String,
    var sport: Int,
    val ownerUserId: Int,
    val createdAt: Instant,
    /** Credits (hundredths) the creator paid. */
    val paidCredits: Long,
    var location: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var showOnMap: Boolean = true,
    var timeZone: String = "Europe/Madrid",
    var archivedAt: Instant? = null,
    var maxMembers: Int? = null,
    var monthlyFee: Double = 0.0,
    var sportEventPrice: Double = 0.0,
    var paymentDueDay: Int = 1,
    var voteBestPlayerDays: Int = 2,
    var attendanceConfirmationDays: Int = 2,
    var eventPublicationDays: Int = -1,
    var sportEventPlayerLimit: Int? = null,
    var closedLineupPlayerLimit: Int? = null,
    var lineupVotingDeadlineHours: Int = 12,
    var weatherForecast: Boolean = false,
    var reserveGoalkeepers: Boolean = false,
    var recommendedLineup: Boolean = false,
    var creditBalance: Int = 0,
) {
    val members = linkedMapOf<Int, StoredClubMember>()
    val seasons = mutableListOf<StoredSeason>()
    val teams = mutableListOf<StoredTeam>()
    val creditUnlocks = mutableListOf<StoredClubUnlock>()
    val creditMovements = mutableListOf<StoredClubCreditMovement>()

    val openSeason: StoredSeason? get() = seasons.lastOrNull { it.isOpen }

    fun activeMember(userId: Int): StoredClubMember? = members[userId]?.takeIf { it.status == "active" }

    /** An active member who may manage the club's events (manage_sport_events or manage_current_sport_event). */
    fun managesEvents(userId: Int): Boolean =
        activeMember(userId)?.actions?.any { it == "manage_sport_events" || it == "manage_current_sport_event" } == true
}

class ClubsState {
    val clubs = linkedMapOf<Int, StoredClub>()
    val defaultClubs = mutableMapOf<Int, Int>()
    // clubs-activities: round feedback and guest reviews (ClubRoundsHandlers)
    val roundFeedback = mutableListOf<StoredRoundFeedback>()
    val guestReviews = mutableListOf<StoredGuestReview>()

    private var nextClubId = 1
    private var nextSeasonId = 1

    fun newClubId() = nextClubId++

    fun newSeasonId() = nextSeasonId++

    /** The club, or 404. */
    fun club(clubId: Int?): StoredClub = clubs[clubId ?: fail(400, "invalid_club")] ?: fail(404, "club_not_found")

    /** 403 unless [userId] is an active member of [club] holding [action]. */
    fun requireAction(club: StoredClub, userId: Int, action: String): StoredClubMember {
        val member = club.activeMember(userId) ?: fail(403, "forbidden")
        if (action !in member.actions) fail(403, "forbidden")
        return member
    }

    /** 403 unless [userId] is an active member of [club]. */
    fun requireMember(club: StoredClub, userId: Int): StoredClubMember = club.activeMember(userId) ?: fail(403, "forbidden")
}

/** The club's events: its rounds (season > 0) and its activities (season 0). */
fun StandInStore.clubEvents(club: StoredClub): List<StandInSportEvent> = sportEvents.byId.values.filter { it.clubId == club.id }

/** The rounds of [seasonId], by number. */
fun StandInStore.seasonRounds(club: StoredClub, seasonId: Int?): List<StandInSportEvent> =
    clubEvents(club).filter { seasonId != null && it.season == seasonId }.sortedBy { it.round }

/** The players of a round: its participants attending. */
val StandInSportEvent.players: List<StandInParticipant> get() = participants.filter { it.attendanceStatus == "attending" }

/** Team side on the wire (0 home, 1 away) of a participant. */
val StandInParticipant.side: Int? get() = when (teamSide) {
    "home" -> 0
    "away" -> 1
    else -> null
}

fun sideName(side: Int?): String? = when (side) {
    0 -> "home"
    1 -> "away"
    else -> null
}
