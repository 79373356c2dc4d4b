/*
 * Renders the Home screen as one vertically scrolling column, built from the agenda view model's
 * state and the data and callbacks the caller passes in. On each recomposition it flattens the
 * dashboard day sections into one event list. It feeds that list, with the clubs, the current club
 * user id and the support counts, into buildHomePendingActionsSummary, then shows a card for each
 * group of the summary in a fixed order, ending with the two charts. The private composables
 * HomeCard, HomeActionRow and HomeSportEventsCard give every card the same layout. The helpers at
 * the end turn events, rounds, money, weekdays and months into display text.
 */
package com.elvorix.pririvik.features.home.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.Money
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import org.koin.compose.viewmodel.koinViewModel

/**
 * The Home tab: the next event, the pending-action cards built by [buildHomePendingActionsSummary]
 * (the same summary whose total is the Home tab badge) and the played-events charts. Every card
 * action goes to the callback the shell passes, or to the shared agenda view model.
 */
@Composable
fun HomeRoute(
    contentPadding: PaddingValues,
    clubs: List<Club>,
    currentClubUserId: Int?,
    pendingSupport: PendingSupportSummary?,
    pendingSupportLoadError: Boolean,
    onPendingSupportSelected: () -> Unit,
    onPendingSupportRetry: () -> Unit,
    savingMemberStatusUserId: Int?,
    memberLimitReached: Boolean,
    onApproveMember: (clubId: Int, userId: Int) -> Unit,
    onRejectMember: (clubId: Int, userId: Int) -> Unit,
    onOpenPlayerRatings: (clubId: Int) -> Unit,
    onOpenRoundsAt: (clubId: Int, season: Int?, round: Int?) -> Unit,
    onOpenPendingFines: (clubId: Int, season: Int) -> Unit,
    onOpenMemberProfile: (clubId: Int) -> Unit,
    onConfirmAttendance: (sportEventId: String, clubId: Int) -> Boolean,
    onSubmitAttendance: (AgendaSportEvent) -> Unit,
    onOpenNextMatchAt: (clubId: Int, season: Int?, round: Int?) -> Unit,
    onOpenLocationInMaps: (AgendaSportEvent) -> Unit,
    onEditSportEvent: (AgendaSportEvent) -> Unit,
    onOpenDashboardSportEvent: (AgendaSportEvent) -> Unit,
    modifier: Modifier = Modifier,
    agendaViewModel: AgendaViewModel = koinViewModel(),
) {
    // collectAsState turns the view model's uiState into Compose state, so each new state
    // recomposes this whole column. Nothing below is wrapped in remember, so the flattened list
    // and the summary are rebuilt on every recomposition.
    val state by agendaViewModel.uiState.collectAsState()
    // Day grouping is dropped here: the events of every section are concatenated in section order.
    // An empty dashboard gives an empty list, and then the summary has no event-based actions.
    val dashboardSportEvents = state.dashboardDaySections.flatMap { section -> section.sportEvents }
    // A null pendingSupport becomes a summary of two zeros so the summary can still be built. A
    // failed support load is shown separately through pendingSupportLoadError, not through these
    // counts.
    val summary = buildHomePendingActionsSummary(
        clubs,
        currentClubUserId,
        dashboardSportEvents,
        state.standaloneParticipants,
        pendingSupport ?: PendingSupportSummary(0, 0),
    )
    // With the switch on, the choice is handed to nextAttendingSportEventFrom, starting from the
    // view model's next event, and the result may be null. With the switch off, the view model's
    // next event is shown as it is.
    val nextSportEvent = if (state.showOnlyAttendingNextSportEvent) {
        dashboardSportEvents.nextAttendingSportEventFrom(state.nextSportEvent)
    } else {
        state.nextSportEvent
    }
    // A club attendance is confirmed as the agenda does: the shell may take over (position
    // selection); otherwise the agenda view model saves it.
    val confirmAttendance: (AgendaSportEvent) -> Unit = { sportEvent ->
        val clubId = sportEvent.clubId
        if (clubId == null || !onConfirmAttendance(sportEvent.id, clubId)) {
            // Reached in two cases. One is an event with no club, where the short-circuit means
            // the shell callback is never called. The other is when the shell callback returns
            // false, meaning it did not take over the confirmation.
            agendaViewModel.onAttendanceChanged(sportEvent.id, AttendanceStatus.Attending)
        }
    }

    // verticalScroll comes before both paddings, so the padding scrolls with the content instead
    // of shrinking the viewport. The shell's contentPadding and the theme's lg spacing add up, and
    // lg also separates the children.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(PririVikTheme.tokens.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
    ) {
        Text(
            text = translatedString(TranslationKey.HomeWelcome),
            style = MaterialTheme.typography.headlineSmall,
        )

        // The switch holds no checked state of its own. It mirrors
        // state.showOnlyAttendingNextSportEvent and only flips once the view model updates that
        // flag, which also changes which next event is picked above.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = translatedString(TranslationKey.HomeOnlyAttendingNextSportEvent),
                modifier = Modifier.weight(1f),
            )
            Switch(
                checked = state.showOnlyAttendingNextSportEvent,
                onCheckedChange = agendaViewModel::onShowOnlyAttendingNextSportEventChanged,
            )
        }
        if (nextSportEvent != null) {
            // The weekday is derived by building a LocalDate from the event's year, month and day,
            // so those fields must form a real date. For example, 2024, 5, 12 is a Sunday, so the
            // title gets the Sunday key, the May key and the day "12".
            HomeCard(
                title = translatedString(
                    TranslationKey.HomeNextSportEventTitle,
                    mapOf(
                        "weekday" to translatedString(
                            LocalDate(nextSportEvent.year, nextSportEvent.month, nextSportEvent.dayOfMonth)
                                .dayOfWeek
                                .translationKey(),
                        ),
                        "month" to translatedString(monthKey(nextSportEvent.month)),
                        "day" to nextSportEvent.dayOfMonth.toString(),
                    ),
                ),
            ) {
                // Tapping the label opens the same dashboard event screen that the review buttons
                // in the cards below use.
                Text(
                    text = sportEventLabel(nextSportEvent),
                    modifier = Modifier.clickable { onOpenDashboardSportEvent(nextSportEvent) },
                )
                Row {
                    // Either a text location or a map point is enough to offer the external map
                    // button; onOpenLocationInMaps receives the whole event.
                    if (nextSportEvent.location != null || nextSportEvent.locationPoint != null) {
                        TextButton(onClick = { onOpenLocationInMaps(nextSportEvent) }) {
                            Text(translatedString(TranslationKey.LocationMapOpenExternal))
                        }
                    }
                    // The three buttons are checked one by one, so any combination of them, or
                    // none, can appear. The call-up button is shown only when canViewClubCallUp is
                    // true, and it calls onSubmitAttendance.
                    if (nextSportEvent.canViewClubCallUp) {
                        TextButton(onClick = { onSubmitAttendance(nextSportEvent) }) {
                            Text(translatedString(TranslationKey.AgendaViewCallUp))
                        }
                    }
                    // Editing is offered only when the current user's role on the event is
                    // Organizer; other roles see no edit button.
                    if (nextSportEvent.userRole == SportEventUserRole.Organizer) {
                        TextButton(onClick = { onEditSportEvent(nextSportEvent) }) {
                            Text(translatedString(TranslationKey.AgendaEditSportEvent))
                        }
                    }
                }
            }
        } else if (state.showOnlyAttendingNextSportEvent) {
            // This empty message appears only when the filter is on and no event was found. With
            // the filter off and no next event, nothing is shown in this place.
            Text(translatedString(TranslationKey.HomeNoUpcomingAttendingSportEvents))
        }

        // The last two terms are checked on their own so the header still appears above the retry
        // card or the historical balances card, even when hasActions is false.
        if (summary.hasActions || pendingSupportLoadError || summary.hasHistoricalFineBalances) {
            Text(
                text = translatedString(TranslationKey.HomePendingActionsTitle),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }

        // The error branch is checked first, so a failed load shows only the retry button and no
        // counts. Otherwise the counts card appears only when the summary's total is above zero;
        // for example, 2 problems and 1 suggestion fill the placeholders with "2" and "1".
        if (pendingSupportLoadError) {
            HomeCard(title = translatedString(TranslationKey.HomePendingSupportTitle)) {
                TextButton(onClick = onPendingSupportRetry) { Text(translatedString(TranslationKey.ClubsRetry)) }
            }
        } else if (summary.pendingSupport.total > 0) {
            HomeCard(title = translatedString(TranslationKey.HomePendingSupportTitle)) {
                Text(
                    translatedString(
                        TranslationKey.HomePendingSupportSummary,
                        mapOf(
                            "problems" to summary.pendingSupport.problems.toString(),
                            "suggestions" to summary.pendingSupport.suggestions.toString(),
                        ),
                    ),
                )
                TextButton(onClick = onPendingSupportSelected) {
                    Text(translatedString(TranslationKey.HomeReviewSupportAction))
                }
            }
        }

        if (summary.managedJoinRequests.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeClubJoinRequestsTitle)) {
                // The limit message is only a red notice above the requests. Whether the Accept
                // and Reject buttons are enabled depends only on savingMemberStatusUserId.
                if (memberLimitReached) {
                    Text(
                        text = translatedString(TranslationKey.ClubsMembersLimitReached),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // enabled is false whenever any member status save is running, whichever user it
                // is for. So every join request row is disabled together, not only the row being
                // saved.
                summary.managedJoinRequests.forEach { action ->
                    HomeActionRow(
                        text = "${action.member.displayName()} · ${action.club.name}",
                        actions = listOf(
                            translatedString(TranslationKey.CommonAccept) to { onApproveMember(action.club.id, action.member.id) },
                            translatedString(TranslationKey.CommonReject) to { onRejectMember(action.club.id, action.member.id) },
                        ),
                        enabled = savingMemberStatusUserId == null,
                    )
                }
            }
        }
        // Sent invitations are listed as plain text with no actions, each as the member's display
        // name and the club name.
        if (summary.managedSentInvitations.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeClubSentInvitationsTitle)) {
                summary.managedSentInvitations.forEach { action ->
                    Text("${action.member.displayName()} · ${action.club.name}")
                }
            }
        }
        // The user's own pending requests and invitations, in this card and the next, show only
        // the club name and offer no actions here.
        if (summary.ownSentRequests.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeMyClubJoinRequestsTitle)) {
                summary.ownSentRequests.forEach { action -> Text(action.club.name) }
            }
        }
        if (summary.ownClubInvitations.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeClubInvitationsTitle)) {
                summary.ownClubInvitations.forEach { action -> Text(action.club.name) }
            }
        }
        // Accept and Reject go straight to the view model with the event id and the requesting
        // user's id. No enabled flag is passed, so the default true applies and the buttons stay
        // active while a change is processed.
        if (summary.managedSportEventJoinRequests.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeSportEventJoinRequestsTitle)) {
                summary.managedSportEventJoinRequests.forEach { action ->
                    HomeActionRow(
                        text = "${action.request.displayName} · ${sportEventLabel(action.sportEvent)}",
                        actions = listOf(
                            translatedString(TranslationKey.CommonAccept) to {
                                agendaViewModel.onSportEventJoinRequestAccepted(action.sportEvent.id, action.request.userId)
                            },
                            translatedString(TranslationKey.CommonReject) to {
                                agendaViewModel.onSportEventJoinRequestRejected(action.sportEvent.id, action.request.userId)
                            },
                        ),
                    )
                }
            }
        }
        // Cancelling the user's own request needs only the event id; the view model is given no
        // user id.
        if (summary.ownSportEventJoinRequests.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeMySportEventJoinRequestsTitle)) {
                summary.ownSportEventJoinRequests.forEach { sportEvent ->
                    HomeActionRow(
                        text = sportEventLabel(sportEvent),
                        actions = listOf(
                            translatedString(TranslationKey.HomeCancelJoinRequest) to {
                                agendaViewModel.onSportEventJoinRequestCancelled(sportEvent.id)
                            },
                        ),
                    )
                }
            }
        }
        // No isNotEmpty check is needed here, because HomeSportEventsCard emits nothing when it
        // gets an empty list.
        HomeSportEventsCard(
            title = translatedString(TranslationKey.HomeSportEventInvitationsTitle),
            sportEvents = summary.sportEventInvitations,
            onOpen = onOpenDashboardSportEvent,
        )
        // Attending uses confirmAttendance, defined above, so the shell gets the first chance to
        // handle it, as in the agenda. Review opens the dashboard event instead.
        if (summary.pendingClubAttendanceConfirmations.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeClubAttendanceConfirmationsTitle)) {
                summary.pendingClubAttendanceConfirmations.forEach { sportEvent ->
                    HomeActionRow(
                        text = sportEventLabel(sportEvent),
                        actions = listOf(
                            translatedString(TranslationKey.AgendaAttendanceAttendingShort) to { confirmAttendance(sportEvent) },
                            translatedString(TranslationKey.HomeReviewSportEventAction) to { onOpenDashboardSportEvent(sportEvent) },
                        ),
                    )
                }
            }
        }
        // The card title and its only button reuse the same translation key.
        if (summary.pendingRecommendedLineupVotes.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeVoteRecommendedLineupAction)) {
                summary.pendingRecommendedLineupVotes.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · ${roundText(action.round)}",
                        actions = listOf(
                            translatedString(TranslationKey.HomeVoteRecommendedLineupAction) to {
                                // Season and round are passed through so the shell can open the
                                // match for this vote, not just the club.
                                onOpenNextMatchAt(action.club.id, action.season, action.round)
                            },
                        ),
                    )
                }
            }
        }
        // Shown and hidden the same way as the invitations card: it disappears when the list is
        // empty.
        HomeSportEventsCard(
            title = translatedString(TranslationKey.HomePendingSportEventFinishesTitle),
            sportEvents = summary.pendingSportEventFinishes,
            onOpen = onOpenDashboardSportEvent,
        )
        // Player ratings and event feedback share one card, which appears when either list has
        // entries.
        if (summary.pendingPlayerRatings.isNotEmpty() || summary.pendingEventFeedback.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomePlayerRatingsTitle)) {
                // The singular key is used only when the count is exactly 1. A count of 3 uses the
                // plural key with "count" set to "3", and a count of 0 would also take the plural
                // key.
                summary.pendingPlayerRatings.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · " + translatedString(
                            if (action.pendingCount == 1) TranslationKey.HomePendingPlayerRatingCount else TranslationKey.HomePendingPlayerRatingsCount,
                            mapOf("count" to action.pendingCount.toString()),
                        ),
                        actions = listOf(
                            translatedString(TranslationKey.HomeRatePlayersAction) to { onOpenPlayerRatings(action.club.id) },
                        ),
                    )
                }
                // Each feedback row shows the club, the round text and the event date as given,
                // and opens the rounds screen at the feedback's own season and round.
                summary.pendingEventFeedback.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · ${roundText(action.feedback.round)} · ${action.feedback.eventDate}",
                        actions = listOf(
                            translatedString(TranslationKey.HomeReviewSportEventAction) to {
                                onOpenRoundsAt(action.club.id, action.feedback.season, action.feedback.round)
                            },
                        ),
                    )
                }
            }
        }
        // Guest feedback and guest review moderation share one card. Both kinds of row open the
        // rounds screen, each with its own season and round.
        if (summary.pendingGuestFeedback.isNotEmpty() || summary.pendingGuestReviewModeration.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeGuestFeedbackTitle)) {
                summary.pendingGuestFeedback.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · " + translatedString(
                            if (action.feedback.pendingCount == 1) TranslationKey.HomePendingGuestFeedbackCount else TranslationKey.HomePendingGuestFeedbacksCount,
                            mapOf("count" to action.feedback.pendingCount.toString()),
                        ),
                        actions = listOf(
                            translatedString(TranslationKey.HomeRateGuestAction) to {
                                onOpenRoundsAt(action.club.id, action.feedback.season, action.feedback.round)
                            },
                        ),
                    )
                }
                // Moderation rows read season, round and count from action.pending, not from a
                // feedback object, and choose singular or plural by the same count == 1 rule.
                summary.pendingGuestReviewModeration.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · " + translatedString(
                            if (action.pending.pendingCount == 1) TranslationKey.HomePendingGuestReviewCount else TranslationKey.HomePendingGuestReviewsCount,
                            mapOf("count" to action.pending.pendingCount.toString()),
                        ),
                        actions = listOf(
                            translatedString(TranslationKey.HomeReviewSportEventAction) to {
                                onOpenRoundsAt(action.club.id, action.pending.season, action.pending.round)
                            },
                        ),
                    )
                }
            }
        }
        // Each club with a missing member position gets one row, which opens that club's member
        // profile through the shell.
        if (summary.pendingMemberPositions.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomeMemberPositionsTitle)) {
                summary.pendingMemberPositions.forEach { action ->
                    HomeActionRow(
                        text = action.club.name,
                        actions = listOf(
                            translatedString(TranslationKey.HomeCompleteMemberPositionAction) to { onOpenMemberProfile(action.club.id) },
                        ),
                    )
                }
            }
        }
        // Each row shows both the fine count and the amount. The view button passes the action's
        // season, so the fines screen opens for that season.
        if (summary.currentPendingFines.isNotEmpty()) {
            HomeCard(title = translatedString(TranslationKey.HomePendingFinesTitle)) {
                summary.currentPendingFines.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · " + translatedString(
                            if (action.summary.count == 1) TranslationKey.HomePendingFineCount else TranslationKey.HomePendingFinesCount,
                            mapOf("count" to action.summary.count.toString(), "amount" to action.summary.amount.displayText()),
                        ),
                        actions = listOf(
                            translatedString(TranslationKey.HomeViewPendingFinesAction) to { onOpenPendingFines(action.club.id, action.season) },
                        ),
                    )
                }
            }
        }
        // Historical rows show only the amount, with no count, and reuse the same pending fines
        // callback with the action's season.
        if (summary.hasHistoricalFineBalances) {
            HomeCard(title = translatedString(TranslationKey.HomeHistoricalFineBalancesTitle)) {
                summary.historicalPendingFines.forEach { action ->
                    HomeActionRow(
                        text = "${action.club.name} · " + translatedString(
                            TranslationKey.HomeHistoricalFineBalance,
                            mapOf("amount" to action.summary.amount.displayText()),
                        ),
                        actions = listOf(
                            translatedString(TranslationKey.HomeViewPendingFinesAction) to { onOpenPendingFines(action.club.id, action.season) },
                        ),
                    )
                }
            }
        }

        // Both charts are always added after the cards and are given the view model's
        // distributions without any filtering.
        HomePlayedSportEventsChart(distribution = state.playedSportEventsDistribution)
        HomeParticipatedSportEventsBySportChart(distribution = state.participatedSportEventsBySport)
    }
}

/**
 * Wraps every section in a full-width elevated card with a semibold title, followed by the
 * caller's content. It uses lg inner padding and sm spacing between the title and each child.
 */
@Composable
private fun HomeCard(
    title: String,
    content: @Composable () -> Unit,
) {
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            Text(text = title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            content()
        }
    }
}

/**
 * The text takes all the width left over by weight(1f), and the buttons follow in list order. The
 * single enabled flag applies to every button in the row.
 */
@Composable
private fun HomeActionRow(
    text: String,
    actions: List<Pair<String, () -> Unit>>,
    enabled: Boolean = true,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = text, modifier = Modifier.weight(1f))
        actions.forEach { (label, onClick) ->
            TextButton(onClick = onClick, enabled = enabled) { Text(label) }
        }
    }
}

/**
 * Lists events that each have one review button, all wired to the same onOpen callback.
 */
@Composable
private fun HomeSportEventsCard(
    title: String,
    sportEvents: List<AgendaSportEvent>,
    onOpen: (AgendaSportEvent) -> Unit,
) {
    // The early return emits nothing, so neither a title nor an empty card is drawn for an empty
    // list.
    if (sportEvents.isEmpty()) return
    HomeCard(title = title) {
        sportEvents.forEach { sportEvent ->
            HomeActionRow(
                text = sportEventLabel(sportEvent),
                actions = listOf(translatedString(TranslationKey.HomeReviewSportEventAction) to { onOpen(sportEvent) }),
            )
        }
    }
}

/** Club or competition, date and time, e.g. "Club Retiro · 12/5 18:00". */
private fun sportEventLabel(sportEvent: AgendaSportEvent): String =
    listOfNotNull(
        sportEvent.clubName ?: sportEvent.competition ?: sportEvent.sportInfo.name,
        "${sportEvent.dayOfMonth}/${sportEvent.month} ${sportEvent.timeLabel}",
        sportEvent.location,
    ).joinToString(separator = " · ")

@Composable
private fun roundText(round: Int): String =
    translatedString(TranslationKey.SearchSportEventMapEventRoundFormat, mapOf("round" to round.toString()))

/**
 * The amount is formatted with two decimals, followed by the currency code, using the default
 * locale. For example, 12.5 in EUR gives "12.50 EUR", or "12,50 EUR" in a locale that uses a
 * decimal comma.
 */
private fun Money.displayText(): String = "${"%.2f".format(amount)} $currencyCode"

/**
 * The when covers every DayOfWeek constant, so it needs no else branch and always returns a key.
 */
private fun DayOfWeek.translationKey(): TranslationKey = when (this) {
    DayOfWeek.MONDAY -> TranslationKey.MainWeekdayMonday
    DayOfWeek.TUESDAY -> TranslationKey.MainWeekdayTuesday
    DayOfWeek.WEDNESDAY -> TranslationKey.MainWeekdayWednesday
    DayOfWeek.THURSDAY -> TranslationKey.MainWeekdayThursday
    DayOfWeek.FRIDAY -> TranslationKey.MainWeekdayFriday
    DayOfWeek.SATURDAY -> TranslationKey.MainWeekdaySaturday
    DayOfWeek.SUNDAY -> TranslationKey.MainWeekdaySunday
}

/**
 * The months are mapped one to one, and every value outside 1 to 11, including 0 or 13, falls into
 * the else branch and gets December. For example, 5 gives May and 12 gives December.
 */
private fun monthKey(month: Int): TranslationKey = when (month) {
    1 -> TranslationKey.MainMonthJanuary
    2 -> TranslationKey.MainMonthFebruary
    3 -> TranslationKey.MainMonthMarch
    4 -> TranslationKey.MainMonthApril
    5 -> TranslationKey.MainMonthMay
    6 -> TranslationKey.MainMonthJune
    7 -> TranslationKey.MainMonthJuly
    8 -> TranslationKey.MainMonthAugust
    9 -> TranslationKey.MainMonthSeptember
    10 -> TranslationKey.MainMonthOctober
    11 -> TranslationKey.MainMonthNovember
    else -> TranslationKey.MainMonthDecember
}
