/*
 * Builds the parts of a sport event card in the agenda, and the rules that decide what each card
 * may show or allow. Extension functions on AgendaSportEvent answer yes/no questions, such as
 * whether attendance can be confirmed or the card expanded, and callers combine them to pick which
 * composables appear. AttendanceSwipeControl keeps its drag position, settled position, measured
 * width and injury-hold countdown in remembered MutableState holders. The drag detector, a
 * hold-timer effect and two tap targets all share these holders. Each status choice goes through
 * settledSwipeOffset to place the thumb, and changes leave the control through
 * onAttendanceChanged.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.presentation.playingSurfaceFallbackResource
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull
import kotlin.time.Clock
import kotlin.time.Instant
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import kotlinx.datetime.TimeZone
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntOffset
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import com.elvorix.pririvik.features.sports.presentation.GenericSportObject
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.MedicalServices
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import androidx.compose.ui.text.style.TextDecoration

// Dibuja la superficie de juego del deporte como fondo completo de la tarjeta,
// con un overlay del color principal del deporte y la superficie del tema actual.
@Composable
fun SportEventPlayingSurfaceBackground(
    sportEvent: AgendaSportEvent,
    modifier: Modifier = Modifier,
    monochrome: Boolean = false,
) {
    // Treats the theme as dark when its surface colour is nearer black than white. Both badges
    // below use the same 0.5 luminance cut, so they switch styling together with this background.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    // Null when the sport has no colour hex or toRgbColor yields null, which moves every later
    // choice onto its fallback branch.
    val sportColor = sportEvent.sportInfo.colorHex?.toRgbColor()
    // In monochrome mode a missing sport colour still yields surfaceVariant, so sportSurfaceColor
    // is never null there. In colour mode it is null when the sport has no colour, and the bottom
    // layer becomes transparent.
    val sportSurfaceColor = if (monochrome) {
        sportColor?.toThemeAwareGrayscaleColor(isDarkTheme = isDarkTheme) ?: MaterialTheme.colorScheme.surfaceVariant
    } else {
        sportColor?.toColor()
    }
    // Opacity of the theme-surface wash laid over the sport colour. Monochrome cases are matched
    // first, then the cases with a colour. With no colour at all the wash is much thicker (0.72
    // dark, 0.86 light), because it is then the only layer behind the image.
    val baseOverlayAlpha = when {
        monochrome && isDarkTheme -> 0.34f
        monochrome -> 0.5f
        sportSurfaceColor != null && isDarkTheme -> 0.22f
        sportSurfaceColor != null -> 0.36f
        isDarkTheme -> 0.72f
        else -> 0.86f
    }
    // Opacity of the bottom sport-colour layer: lighter in monochrome so the grey does not
    // dominate, heavier in dark themes.
    val sportOverlayAlpha = when {
        monochrome && isDarkTheme -> 0.58f
        monochrome -> 0.40f
        isDarkTheme -> 0.82f
        else -> 0.72f
    }
    val fallbackTint = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isDarkTheme) 0.32f else 0.34f)
    // Colour the playing-surface image is recoloured with: neutral white or black in monochrome, a
    // colour contrasting with the sport colour, or onSurface at low alpha. ColorFilter.tint keeps
    // the image's shapes and replaces their colour, so only this choice decides how the field
    // markings look.
    val overlayTint = when {
        monochrome -> (if (isDarkTheme) Color.White else Color.Black).copy(alpha = if (isDarkTheme) 0.34f else 0.28f)
        sportColor != null -> sportColor.contrastingColor().copy(alpha = if (isDarkTheme) 0.48f else 0.42f)
        else -> fallbackTint
    }

    // The children are drawn in order, so later boxes sit on top: sport colour first, then the
    // surface wash, then the tinted image.
    Box(
        modifier = modifier.fillMaxWidth().fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(sportSurfaceColor?.copy(alpha = sportOverlayAlpha) ?: Color.Transparent),
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = baseOverlayAlpha)),
        )
        // FillWidth scales the image to the card width and lets its height follow the aspect
        // ratio. It can therefore fall short of or overrun the card height. When the URL cannot be
        // loaded, the bundled drawable from playingSurfaceFallbackResource is used if one exists.
        RemoteImage(
            url = sportEvent.sportInfo.assets.playingSurface,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth,
            colorFilter = ColorFilter.tint(overlayTint),
            fallbackPainter = sportEvent.sportInfo.playingSurfaceFallbackResource()?.let { painterResource(it) },
            {},
        )
    }
}

// Devuelve el marcador final formateado si el evento terminó con resultado, o null si no aplica.
fun AgendaSportEvent.finishedResultText(): String? {
    // Only finished events with a Score or Sets result produce text; for example home 3 and away 1
    // give "3 - 1". A missing score on either side gives null rather than a partial result.
    if (status != SportEventStatus.Finished) return null
    if (resultType !in setOf(SportEventResultType.Score, SportEventResultType.Sets)) return null
    val home = homeScore ?: return null
    val away = awayScore ?: return null
    return "$home - $away"
}

/**
 * A fixed 30sp bold size overrides the titleLarge size, on a single line; long results end in an
 * ellipsis instead of wrapping.
 */
@Composable
fun SportEventResultText(
    resultText: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = resultText,
        modifier = modifier,
        style = MaterialTheme.typography.titleLarge,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        textAlign = TextAlign.Center,
        lineHeight = 34.sp,
    )
}

/**
 * Club call-up is offered only for club events that are not independent, and only when
 * canViewClubCallUp is also true.
 */
internal fun AgendaSportEvent.canOpenClubCallUp(): Boolean {
    return !isIndependentSportEvent && clubId != null && canViewClubCallUp
}

/**
 * Needs both a club and a season and must not be independent; shouldAutoExpandPendingSeasonCard
 * builds on this check.
 */
internal fun AgendaSportEvent.isSeasonClubEvent(): Boolean {
    return clubId != null && season != null && !isIndependentSportEvent
}

/**
 * Depends only on the user's role, not on status, so organizers can still edit cancelled or
 * finished events.
 */
internal fun AgendaSportEvent.canEdit(): Boolean {
    return userRole == SportEventUserRole.Organizer
}

/**
 * Registration can be toggled only on independent events that are still open, meaning neither
 * cancelled nor finished.
 */
internal fun AgendaSportEvent.canToggleStandaloneRegistration(): Boolean {
    return isIndependentSportEvent &&
        status != SportEventStatus.Cancelled &&
        status != SportEventStatus.Finished
}

/**
 * now defaults to the system clock; passing a fixed instant gives repeatable answers.
 */
internal fun AgendaSportEvent.isPastFinished(now: Instant = Clock.System.now()): Boolean {
    if (status != SportEventStatus.Finished) {
        return false
    }
    // A finished event counts as past when its day label says so or its instant is at or before
    // now. When eventInstantOrNull returns null, the let yields null and the == true check treats
    // that as false.
    return dayLabel == AgendaDayLabel.Past || eventInstantOrNull()?.let { it <= now } == true
}

/**
 * Rules are checked in order and the first one that matches decides.
 */
internal fun AgendaSportEvent.canExpandAgendaCard(): Boolean {
    // A club event stays closed to outsiders. A user who is neither a club member nor a
    // participant can never expand it, even if it is independent.
    if (clubId != null && !isCurrentUserClubMember && !hasUserEventParticipation) {
        return false
    }

    if (isIndependentSportEvent) {
        return true
    }

    // Non-club events and unfinished club events expand. A finished club event expands only when
    // it has per-participant results to edit. For example, a finished club match with a Score
    // result stays collapsed, while a finished club race with a Time result expands.
    return clubId == null || status != SportEventStatus.Finished || hasEditableIndividualParticipantResults()
}

/**
 * Time, Distance and Ranking results belong to each participant. Score and Sets are shown as one
 * home-away line by finishedResultText instead.
 */
internal fun AgendaSportEvent.hasEditableIndividualParticipantResults(): Boolean {
    return status == SportEventStatus.Finished &&
        resultType in setOf(
            SportEventResultType.Time,
            SportEventResultType.Distance,
            SportEventResultType.Ranking,
        )
}

/**
 * Only Attending on an independent event counts as registered; Pending, Injured and NotAttending
 * do not.
 */
internal fun AgendaSportEvent.isStandaloneRegistered(): Boolean {
    return isIndependentSportEvent && attendanceStatus == AttendanceStatus.Attending
}

/**
 * Gives the status the personal badge should show, or null to hide the badge; finished events
 * never show it.
 */
internal fun AgendaSportEvent.personalAttendanceBadgeStatus(): AttendanceStatus? {
    if (status == SportEventStatus.Finished) {
        return null
    }

    return when {
        // On independent events only a clear yes or no is shown; Pending and Injured hide the
        // badge.
        isIndependentSportEvent -> when (attendanceStatus) {
            AttendanceStatus.Attending -> AttendanceStatus.Attending
            AttendanceStatus.NotAttending -> AttendanceStatus.NotAttending
            AttendanceStatus.Injured,
            AttendanceStatus.Pending,
            -> null
        }
        // On other events the raw status, including Pending or Injured, is shown only to users who
        // were called up or already take part.
        isUserCalledUp || hasUserEventParticipation -> attendanceStatus
        else -> null
    }
}

/**
 * Confirmation is only for events that are not independent, and only for users who were called up
 * or take part. The event must still be ahead: not on a past day, not cancelled and not finished.
 */
internal fun AgendaSportEvent.canConfirmAttendance(): Boolean {
    return !isIndependentSportEvent &&
        (isUserCalledUp || hasUserEventParticipation) &&
        dayLabel != AgendaDayLabel.Past &&
        status != SportEventStatus.Cancelled &&
        status != SportEventStatus.Finished
}

/**
 * Opens a season card automatically only when a club member still owes an answer (Pending) and
 * canConfirmAttendance allows answering. Answered or closed events stay collapsed.
 */
internal fun AgendaSportEvent.shouldAutoExpandPendingSeasonCard(): Boolean {
    return isSeasonClubEvent() &&
        isCurrentUserClubMember &&
        attendanceStatus == AttendanceStatus.Pending &&
        canConfirmAttendance()
}

/**
 * The attending option is always withheld for join requests. Otherwise it is withheld only when
 * all four hold: it is a club event, the user is not a member, the call-up is closed, and the user
 * is currently not attending. If any one of these is false, the option stays open.
 */
internal fun AgendaSportEvent.canSelectAttendingFromCard(): Boolean {
    return pendingKind != StandaloneSportEventPendingKind.JoinRequest &&
        (clubId == null || isCurrentUserClubMember || status != SportEventStatus.CallUpClosed || attendanceStatus != AttendanceStatus.NotAttending)
}

/**
 * Injury can be chosen from the card for every event except a standalone join request.
 */
internal fun AgendaSportEvent.canSelectInjuredFromCard(): Boolean {
    return pendingKind != StandaloneSportEventPendingKind.JoinRequest
}

/**
 * Maps the focused event to its row in a flat list laid out as: one header, an optional error row,
 * then each day section's header followed by its events. Returns null when nothing is focused or
 * no section holds the id.
 */
internal fun AgendaUiState.focusedSportEventListIndex(): Int? {
    val eventId = focusedSportEventId ?: return null
    // index always holds the position of the next row. Example: with no error row, the first day
    // header lands at 1 and its first event at 2; with an error row they move to 2 and 3.
    var index = 1 // header
    if (loadError != null) index++
    for (section in daySections) {
        index++ // day section header
        section.sportEvents.forEachIndexed { eventIndex, event ->
            if (event.id == eventId) return index + eventIndex
        }
        // Skips past the whole section's events so the next day header lands right after them.
        // This count must match the rows the list really emits.
        index += section.sportEvents.size
    }
    return null
}

/**
 * Turns the sport colour into a grey whose range depends on the theme. Channels are clamped to
 * 0..255 first, so out-of-range components cannot push luminance outside 0..1.
 */
private fun RgbColor.toThemeAwareGrayscaleColor(isDarkTheme: Boolean): Color {
    val boundedRed = red.coerceIn(0, 255)
    val boundedGreen = green.coerceIn(0, 255)
    val boundedBlue = blue.coerceIn(0, 255)
    // Perceived brightness from 0 to 1, using the 0.299/0.587/0.114 weights of the common luma
    // formula.
    val luminance = ((boundedRed * 0.299f) + (boundedGreen * 0.587f) + (boundedBlue * 0.114f)) / 255f

    return if (isDarkTheme) {
        // Dark theme maps brightness into 36..78, with brighter sport colours giving darker greys:
        // black gives 78, white gives 78 - 42 = 36.
        val value = (78f - luminance * 42f).roundToInt()
        Color(value, value, value)
    } else {
        // Light theme maps brightness into 178..226, with brighter colours giving lighter greys:
        // black gives 178, white gives 178 + 48 = 226.
        val value = (178f + luminance * 48f).roundToInt()
        Color(value, value, value)
    }
}

/**
 * Horizontal resting position for each status. Attending rests at the right edge; NotAttending and
 * Injured both rest at the left edge; Pending rests in the centre. With a 1000 px track, maxOffset
 * is 360, so Attending sits at +360 and Injured at -360.
 */
private fun AttendanceStatus.settledSwipeOffset(maxOffset: Float): Float {
    return when (this) {
        AttendanceStatus.Attending -> maxOffset
        AttendanceStatus.Injured -> -maxOffset
        AttendanceStatus.NotAttending -> -maxOffset
        AttendanceStatus.Pending -> 0f
    }
}

/**
 * Shrinks the icon button to 32 dp; the tint defaults to onSurfaceVariant.
 */
@Composable
fun AgendaCardIconButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier.size(32.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tint,
        )
    }
}

/**
 * Draws the icon at a fixed 20 dp with the given tint.
 */
@Composable
private fun sportActionIconButtonContent(
    icon: ImageVector,
    contentDescription: String,
    tint: Color
) {
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}

/**
 * The block is 20 dp taller when a time-zone line is shown. Both heights are fixed, so the text
 * sizes below are chosen to fit inside them.
 */
private val SportEventDateBlockHeight = 112.dp
private val SportEventDateBlockHeightWithTimeZone = 132.dp

@Composable
fun SportEventDateBlock(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    timeLabel: String,
    timeZone: TimeZone,
    modifier: Modifier = Modifier
) {
    // shouldShowYearInSportEventDate decides whether the year line appears. visibleTimeZoneId
    // returns null when no zone line should be shown, and that also picks the shorter height.
    val showYear = shouldShowYearInSportEventDate(year, month, dayOfMonth, timeZone)
    val timeZoneLabel = visibleTimeZoneId(timeZone.id)
    // The container is transparent so the card background shows through; only the shape and
    // content colour take effect.
    Surface(
        modifier = modifier.size(
            width = 112.dp,
            height = if (timeZoneLabel == null) {
                SportEventDateBlockHeight
            } else {
                SportEventDateBlockHeightWithTimeZone
            }
        ),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        sportEventDateBlockContent(
            month = month,
            showYear = showYear,
            year = year,
            dayOfMonth = dayOfMonth,
            timeLabel = timeLabel,
            timeZoneLabel = timeZoneLabel
        )
    }
}

/**
 * Stacks month, optional year, day, time, optional zone and weekday, centred vertically and
 * horizontally in the block.
 */
@Composable
private fun sportEventDateBlockContent(
    month: Int,
    showYear: Boolean,
    year: Int,
    dayOfMonth: Int,
    timeLabel: String,
    timeZoneLabel: String?
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When the year line is present, the month and day text and their line heights shrink
        // slightly so the extra line fits in the same fixed height.
        Text(
            text = monthText(month),
            fontSize = if (showYear) 14.sp else 15.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = if (showYear) 16.sp else 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (showYear) {
            Text(
                text = year.toString(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 14.sp,
                maxLines = 1
            )
        }
        Text(
            text = dayOfMonth.toString(),
            fontSize = if (showYear) 32.sp else 36.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = if (showYear) 36.sp else 42.sp,
            maxLines = 1
        )
        Text(
            text = timeLabel,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Zone names can be long, so this line is small and centred, and may wrap onto two lines
        // before the ellipsis.
        if (timeZoneLabel != null) {
            Text(
                text = timeZoneLabel,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        Text(
            text = weekdayText(year, month, dayOfMonth),
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Dragging the thumb right answers attending, dragging left answers not attending, and holding
 * left for three seconds answers injured. The resting position follows whichever status is passed
 * in. Each user choice leaves only through onAttendanceChanged, so the control settles according
 * to the status the caller passes back.
 */
@Composable
fun AttendanceSwipeControl(
    sportInfo: SportInfo,
    sportObjectUrl: String?,
    attendanceStatus: AttendanceStatus,
    userAttendanceStatus: AttendanceStatus?,
    onAttendanceChanged: (AttendanceStatus) -> Unit,
    modifier: Modifier = Modifier,
    canSelectAttending: Boolean = true,
    canSelectInjured: Boolean = true,
) {
    // An injured user status overrides the event's attendance status, so an injured user sees the
    // injured state whatever attendanceStatus says.
    val effectiveAttendanceStatus = if (userAttendanceStatus == AttendanceStatus.Injured) {
        AttendanceStatus.Injured
    } else {
        attendanceStatus
    }
    // offsetX is the live drag position; settledOffsetX is where the thumb rests when no drag is
    // running.
    val offsetX = remember { mutableStateOf(0f) }
    val settledOffsetX = remember { mutableStateOf(0f) }
    val dragStartOffsetX = remember { mutableStateOf(0f) }
    // Track width in pixels, updated on each size change. It is 0 until the first measurement,
    // which makes maxOffset and threshold 0 as well.
    val widthPx = remember { mutableStateOf(0) }
    val isDragging = remember { mutableStateOf(false) }
    // Set once the hold timer has fired the injured choice in the current drag, so the drag-end
    // handler does not overwrite it.
    val injuredTriggered = remember { mutableStateOf(false) }
    val injuredHoldSecondsRemaining = remember { mutableStateOf(3) }
    // The thumb travels at most 36% of the track width each way, and a release past 24% counts as
    // a choice. For a 1000 px track these are 360 px and 240 px.
    val maxOffset = widthPx.value * 0.36f
    val threshold = widthPx.value * 0.24f
    // While dragging, the thumb follows the finger; otherwise it shows the settled position.
    val displayedOffsetY = if (isDragging.value) offsetX.value else settledOffsetX.value
    // snap makes the thumb track the finger with no lag during a drag. After release, a 260 ms
    // tween glides it to its resting place.
    val animatedX by animateFloatAsState(
        targetValue = displayedOffsetY,
        animationSpec = if (isDragging.value) snap() else tween(durationMillis = 260, easing = FastOutSlowInEasing),
    )
    // These wrappers let the long-running hold timer read the newest drag values without being
    // restarted each time they change.
    val latestOffsetX = rememberUpdatedState(offsetX.value)
    val latestIsDragging = rememberUpdatedState(isDragging.value)
    val latestInjuredTriggered = rememberUpdatedState(injuredTriggered.value)
    val trackColor = when (effectiveAttendanceStatus) {
        AttendanceStatus.Attending -> MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
        AttendanceStatus.NotAttending -> MaterialTheme.colorScheme.error.copy(alpha = 0.18f)
        AttendanceStatus.Pending -> MaterialTheme.colorScheme.surfaceVariant
        AttendanceStatus.Injured -> MaterialTheme.colorScheme.errorContainer
    }
    // True while the thumb is held past the left threshold and the injury has not yet fired; the
    // countdown text appears only then.
    val isHoldingForInjury = canSelectInjured &&
        isDragging.value &&
        offsetX.value <= -threshold &&
        !injuredTriggered.value
    // Labels follow the animated position: above +1 px yes, below -1 px no, otherwise the
    // question. The 1 px margin stops tiny drifts around the centre from flipping the label.
    val thumbText = when {
        isHoldingForInjury -> translatedString(
            TranslationKey.AgendaAttendanceHoldInjured,
        ).replace("{seconds}", injuredHoldSecondsRemaining.value.toString())
        animatedX > 1f -> translatedString(TranslationKey.AgendaAttendanceYes)
        animatedX < -1f -> translatedString(TranslationKey.AgendaAttendanceNo)
        else -> translatedString(TranslationKey.AgendaAttendanceQuestion)
    }
    // Outside an injury hold, text appears on the thumb only while the answer is still pending;
    // answered states show the sport object image instead.
    val shouldShowThumbText = isHoldingForInjury || effectiveAttendanceStatus == AttendanceStatus.Pending
    val showInjuryIcon = isHoldingForInjury || effectiveAttendanceStatus == AttendanceStatus.Injured
    val trackCenterText = when (effectiveAttendanceStatus) {
        AttendanceStatus.Attending -> translatedString(TranslationKey.AgendaAttendanceAttendingShort)
        AttendanceStatus.NotAttending -> translatedString(TranslationKey.AgendaAttendanceNotAttendingShort)
        AttendanceStatus.Pending -> null
        AttendanceStatus.Injured -> translatedString(TranslationKey.AgendaAttendanceInjuredShort)
    }

    val noInteractionSource = remember { MutableInteractionSource() }
    val yesInteractionSource = remember { MutableInteractionSource() }

    // Keeps the resting position in step with the incoming status. It is also keyed on maxOffset,
    // so the thumb moves to its edge once the width is first measured. During a drag it does
    // nothing, leaving the finger in control.
    LaunchedEffect(effectiveAttendanceStatus, maxOffset) {
        if (!isDragging.value) {
            val targetOffset = effectiveAttendanceStatus.settledSwipeOffset(maxOffset)
            settledOffsetX.value = targetOffset
            offsetX.value = targetOffset
        }
    }
    // Holding the thumb past the left threshold for three seconds marks the user as injured.
    LaunchedEffect(isDragging.value, threshold, canSelectInjured) {
        // Returns at once when injury cannot be chosen, no drag is running, or the track is not
        // yet measured. Because isDragging.value is a key, ending the drag cancels the running
        // loop and restarts this effect, which then stops here.
        if (!canSelectInjured || !isDragging.value || threshold <= 0f) return@LaunchedEffect

        // Each pass of the loop waits 100 ms, and holding says whether a countdown is running. The
        // seconds shown are rounded up: 2900 ms shows 3, 2000 shows 2, 1900 shows 2. At 0 the
        // injury fires, about 3 s after the thumb first crossed the threshold.
        var millisRemaining = 0
        var holding = false
        while (true) {
            if (holding) {
                millisRemaining -= 100
                injuredHoldSecondsRemaining.value =
                    ((millisRemaining + 999) / 1000).coerceAtLeast(0)
            } else {
                // While no countdown runs, the loop leaves when the drag is over or the injury has
                // already fired. It starts a 3000 ms countdown once the thumb is past the left
                // threshold; otherwise it polls again in 100 ms.
                if (!latestIsDragging.value || latestInjuredTriggered.value) return@LaunchedEffect
                if (latestOffsetX.value <= -threshold) {
                    millisRemaining = 3000
                    injuredHoldSecondsRemaining.value = 3
                    holding = true
                } else {
                    injuredHoldSecondsRemaining.value = 3
                    holding = false
                    delay(100)
                    continue
                }
            }

            // Counting continues only while the finger stays down past the threshold and time
            // remains.
            if (latestIsDragging.value &&
                !latestInjuredTriggered.value &&
                latestOffsetX.value <= -threshold &&
                millisRemaining > 0
            ) {
                delay(100)
            } else {
                // Time ran out with the thumb still held, so the thumb is pinned to the left edge
                // and injured is reported. Any other exit, such as moving back inside the
                // threshold, resets the display to 3, and the next pass waits for a new crossing.
                if (latestIsDragging.value &&
                    !latestInjuredTriggered.value &&
                    latestOffsetX.value <= -threshold &&
                    millisRemaining <= 0
                ) {
                    injuredTriggered.value = true
                    settledOffsetX.value = -maxOffset
                    offsetX.value = -maxOffset
                    onAttendanceChanged(AttendanceStatus.Injured)
                } else {
                    injuredHoldSecondsRemaining.value = 3
                }
                holding = false
            }
        }
    }

    // pointerInput is keyed on the width, the status and canSelectAttending. The gesture callbacks
    // capture threshold, maxOffset, the effective status and that flag, so without these keys they
    // would keep values from an earlier composition.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(trackColor)
            .onSizeChanged { widthPx.value = it.width }
            .pointerInput(widthPx.value, effectiveAttendanceStatus, canSelectAttending) {
                // onDragStart clears any earlier injury trigger and resets the countdown.
                // onDragEnd picks no status when the hold timer already fired injured, so lifting
                // the finger cannot turn that into not attending. onDragCancel returns the thumb
                // to its last settled position without reporting anything.
                detectHorizontalDragGestures(
                    onDragStart = {
                        dragStartOffsetX.value = offsetX.value
                        injuredTriggered.value = false
                        injuredHoldSecondsRemaining.value = 3
                        isDragging.value = true
                    },
                    onDragEnd = {
                        isDragging.value = false
                        if (!injuredTriggered.value) {
                            // A release past +threshold picks attending, but only if allowed. A
                            // release past -threshold picks not attending, and anything nearer the
                            // centre keeps the current status. Example with a 1000 px track:
                            // releasing at -300 gives not attending, while releasing at +200 keeps
                            // the status and glides back.
                            val nextStatus = when {
                                offsetX.value >= threshold && canSelectAttending -> AttendanceStatus.Attending
                                offsetX.value <= -threshold -> AttendanceStatus.NotAttending
                                else -> effectiveAttendanceStatus
                            }
                            val targetOffset = nextStatus.settledSwipeOffset(maxOffset)
                            settledOffsetX.value = targetOffset
                            offsetX.value = targetOffset
                            // The callback runs only on a real change, so a drag that ends on the
                            // current status reports nothing.
                            if (nextStatus != effectiveAttendanceStatus) {
                                onAttendanceChanged(nextStatus)
                            }
                        }
                    },
                    onDragCancel = {
                        isDragging.value = false
                        offsetX.value = settledOffsetX.value
                    },
                ) { change, dragAmount ->
                    change.consume()
                    // When attending is not allowed, the thumb cannot move right of centre. Each
                    // drag delta is added to the offset and clamped to -maxOffset..upperBound.
                    val upperBound = if (canSelectAttending) maxOffset else 0f
                    offsetX.value = (offsetX.value + dragAmount).coerceIn(-maxOffset, upperBound)
                }
            }
            .padding(horizontal = PririVikTheme.tokens.spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        // The labels at both ends are tap targets that give the same results as swiping, without
        // the injury hold.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = translatedString(TranslationKey.AgendaAttendanceNo),
                modifier = Modifier
                    .padding(start = PririVikTheme.tokens.spacing.lg)
                    .clickable(
                        interactionSource = noInteractionSource,
                        indication = null,
                        role = Role.Button,
                    ) {
                        // Tapping no moves the thumb to the left edge at once and reports only if
                        // the status was not already not attending. An injured user who taps no is
                        // therefore reported as not attending.
                        settledOffsetX.value = -maxOffset
                        offsetX.value = -maxOffset
                        if (effectiveAttendanceStatus != AttendanceStatus.NotAttending) {
                            onAttendanceChanged(AttendanceStatus.NotAttending)
                        }
                    },
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = translatedString(TranslationKey.AgendaAttendanceYes),
                modifier = Modifier
                    .padding(end = PririVikTheme.tokens.spacing.lg)
                    .clickable(
                        enabled = canSelectAttending,
                        interactionSource = yesInteractionSource,
                        indication = null,
                        role = Role.Button,
                    ) {
                        // The flag is checked again inside the handler; the yes label is also
                        // disabled and greyed out when attending is not allowed.
                        if (canSelectAttending) {
                            settledOffsetX.value = maxOffset
                            offsetX.value = maxOffset
                            if (effectiveAttendanceStatus != AttendanceStatus.Attending) {
                                onAttendanceChanged(AttendanceStatus.Attending)
                            }
                        }
                    },
                style = MaterialTheme.typography.labelMedium,
                color = if (canSelectAttending) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The short status label in the middle of the track is padded 112 dp on each side so it
        // stays clear of the end labels; Pending shows no label.
        trackCenterText?.let { text ->
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 112.dp),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Direction arrows appear only while the thumb rounds to the centre, which is its pending
        // position.
        if (animatedX.roundToInt() == 0) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(132.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Thumb colours follow the side the thumb is on: primary on the right, error on the left,
        // surface in the centre.
        Surface(
            modifier = Modifier
                .align(Alignment.Center)
                .offset { IntOffset(animatedX.roundToInt(), 0) }
                .size(width = 132.dp, height = 40.dp),
            shape = RoundedCornerShape(22.dp),
            color = when {
                animatedX > 0f -> MaterialTheme.colorScheme.primary
                animatedX < 0f -> MaterialTheme.colorScheme.error
                else -> MaterialTheme.colorScheme.surface
            },
            contentColor = when {
                animatedX > 0f -> MaterialTheme.colorScheme.onPrimary
                animatedX < 0f -> MaterialTheme.colorScheme.onError
                else -> MaterialTheme.colorScheme.onSurface
            },
            shadowElevation = 4.dp,
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Pending or an injury hold shows text on the thumb. Every other state shows the
                // sport object, with a hospital icon beside it when injured.
                if (shouldShowThumbText) {
                    Text(
                        text = thumbText,
                        style = MaterialTheme.typography.labelMedium,
                        color = when {
                            animatedX > 0f -> MaterialTheme.colorScheme.onPrimary
                            animatedX < 0f -> MaterialTheme.colorScheme.onError
                            else -> MaterialTheme.colorScheme.onSurface
                        },
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The image uses sportObjectUrl when given and the sport's default object
                        // image otherwise. It falls back to a bundled drawable when
                        // objectFallbackResource provides one.
                        if (showInjuryIcon) {
                            RemoteImage(
                                url = sportObjectUrl ?: sportInfo.assets.objectImage,
                                contentDescription = thumbText,
                                modifier = Modifier.size(30.dp),
                                contentScale = ContentScale.Fit,
                                fallbackPainter = sportInfo.objectFallbackResource()?.let { painterResource(it) },
                            )
                            Icon(
                                imageVector = Icons.Default.LocalHospital,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                            )
                        } else {
                            RemoteImage(
                                url = sportObjectUrl ?: sportInfo.assets.objectImage,
                                contentDescription = thumbText,
                                modifier = Modifier.size(34.dp),
                                contentScale = ContentScale.Fit,
                                fallbackPainter = sportInfo.objectFallbackResource()?.let { painterResource(it) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Plain accessors over the swipe state holders. confirmAttendance reads and writes offsets through
 * setOffsetX, getSettledOffsetX and setSettledOffsetX.
 */
private fun getOffsetX(offsetX: MutableState<Float>): Float = offsetX.value

private fun setOffsetX(offsetX: MutableState<Float>, value: Float) {
    offsetX.value = value
}

private fun getSettledOffsetX(settledOffsetX: MutableState<Float>): Float = settledOffsetX.value

private fun setSettledOffsetX(settledOffsetX: MutableState<Float>, value: Float) {
    settledOffsetX.value = value
}

private fun getDragStartOffsetX(dragStartOffsetX: MutableState<Float>): Float = dragStartOffsetX.value

private fun setDragStartOffsetX(dragStartOffsetX: MutableState<Float>, value: Float) {
    dragStartOffsetX.value = value
}

private fun getWidthPx(widthPx: MutableState<Int>): Int = widthPx.value

private fun setWidthPx(widthPx: MutableState<Int>, value: Int) {
    widthPx.value = value
}

private fun getIsDragging(isDragging: MutableState<Boolean>): Boolean = isDragging.value

private fun setIsDragging(isDragging: MutableState<Boolean>, value: Boolean) {
    isDragging.value = value
}

private fun getInjuredTriggered(injuredTriggered: MutableState<Boolean>): Boolean = injuredTriggered.value

private fun setInjuredTriggered(injuredTriggered: MutableState<Boolean>, value: Boolean) {
    injuredTriggered.value = value
}

private fun getInjuredHoldSecondsRemaining(injuredHoldSecondsRemaining: MutableState<Int>): Int =
    injuredHoldSecondsRemaining.value

private fun setInjuredHoldSecondsRemaining(injuredHoldSecondsRemaining: MutableState<Int>, value: Int) {
    injuredHoldSecondsRemaining.value = value
}

private fun getDisplayedOffsetX(displayedOffsetX: State<Float>): Float = displayedOffsetX.value

private fun getCurrentOffsetX(currentOffsetX: State<Float>): Float = currentOffsetX.value

private fun getCurrentIsDragging(currentIsDragging: State<Boolean>): Boolean = currentIsDragging.value

private fun getCurrentInjuredTriggered(currentInjuredTriggered: State<Boolean>): Boolean =
    currentInjuredTriggered.value

/**
 * Passes NotAttending as the selected status to confirmAttendance, with the same flags and state
 * holders.
 */
private fun confirmNotAttending(
    canSelectInjured: Boolean,
    canSelectAttending: Boolean,
    maxOffset: Float,
    effectiveAttendanceStatus: AttendanceStatus,
    onAttendanceChanged: (AttendanceStatus) -> Unit,
    settledOffsetX: MutableState<Float>,
    offsetX: MutableState<Float>
) {
    confirmAttendance(
        canSelectInjured = canSelectInjured,
        canSelectAttending = canSelectAttending,
        maxOffset = maxOffset,
        effectiveAttendanceStatus = effectiveAttendanceStatus,
        onAttendanceChanged = onAttendanceChanged,
        settledOffsetX = settledOffsetX,
        offsetX = offsetX,
        selectedAttendanceStatus = AttendanceStatus.NotAttending
    )
}

/**
 * Passes Attending as the selected status to confirmAttendance; if attending is not allowed, the
 * thumb returns to its settled position.
 */
private fun confirmAttendingStatus(
    canSelectInjured: Boolean,
    canSelectAttending: Boolean,
    maxOffset: Float,
    effectiveAttendanceStatus: AttendanceStatus,
    onAttendanceChanged: (AttendanceStatus) -> Unit,
    settledOffsetX: MutableState<Float>,
    offsetX: MutableState<Float>
) {
    confirmAttendance(
        canSelectInjured = canSelectInjured,
        canSelectAttending = canSelectAttending,
        maxOffset = maxOffset,
        effectiveAttendanceStatus = effectiveAttendanceStatus,
        onAttendanceChanged = onAttendanceChanged,
        settledOffsetX = settledOffsetX,
        offsetX = offsetX,
        selectedAttendanceStatus = AttendanceStatus.Attending
    )
}

// Snaps the control to the selected status and reports it when it differs from the current one.
// A disallowed "attending" choice springs back to the last settled offset.
internal fun confirmAttendance(
    canSelectInjured: Boolean,
    canSelectAttending: Boolean,
    maxOffset: Float,
    effectiveAttendanceStatus: AttendanceStatus,
    onAttendanceChanged: (AttendanceStatus) -> Unit,
    settledOffsetX: MutableState<Float>,
    offsetX: MutableState<Float>,
    selectedAttendanceStatus: AttendanceStatus
) {
    // An injury choice that is not allowed returns without touching either offset, so the thumb
    // stays where it is.
    if (selectedAttendanceStatus == AttendanceStatus.Injured && !canSelectInjured) return
    if (selectedAttendanceStatus == AttendanceStatus.Attending && !canSelectAttending) {
        setOffsetX(offsetX, getSettledOffsetX(settledOffsetX))
        return
    }
    // The settled and live offsets are set together, so the next drag, which starts from offsetX,
    // begins where the thumb is shown resting.
    val targetValue = selectedAttendanceStatus.settledSwipeOffset(maxOffset)
    setSettledOffsetX(settledOffsetX, targetValue)
    setOffsetX(offsetX, targetValue)
    // Each status, Injured included, is reported only when it differs from the current effective
    // status.
    if (selectedAttendanceStatus != effectiveAttendanceStatus) {
        onAttendanceChanged(selectedAttendanceStatus)
    }
}

// Thumb content of the attendance swipe control: direction arrows while dragging,
// the injury icon or the sport object image, and the optional thumb label.
@Composable
private fun AttendanceSwipeThumbContent(
    shouldShowThumbText: Boolean,
    showInjuryIcon: Boolean,
    sportInfo: SportInfo,
    sportObjectUrl: String?,
    thumbText: String,
    displayedOffsetX: State<Float>,
) {
    Box(contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PririVikTheme.tokens.spacing.sm),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The arrow sits on the thumb's inner side and points back toward the centre: a left
            // arrow while the thumb is on the right, a right arrow while it is on the left. Both
            // arrows are hidden while text is shown.
            if (displayedOffsetX.value > 1f && !shouldShowThumbText) {
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
                Spacer(Modifier.width(2.dp))
            }
            if (showInjuryIcon) {
                InjuryThumbIcon(Modifier.size(26.dp))
            } else {
                // The fallback painter comes from the sport's bundled object drawable, and the
                // placeholder slot draws GenericSportObject filling the 26 dp box.
                val fallbackPainter = sportInfo.objectFallbackResource()?.let { painterResource(it) }
                RemoteImage(
                    sportObjectUrl,
                    null,
                    Modifier.size(26.dp),
                    fallbackPainter = fallbackPainter,
                    placeholder = {
                        GenericSportObject(sportInfo, Modifier.fillMaxSize())
                    },
                )
            }
            if (displayedOffsetX.value < -1f && !shouldShowThumbText) {
                Spacer(Modifier.width(2.dp))
                SwipeDirectionArrow(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    tint = MaterialTheme.colorScheme.onError,
                )
            }
            if (shouldShowThumbText) {
                Spacer(Modifier.width(PririVikTheme.tokens.spacing.xs))
                // The text gets only the leftover width (weight without fill), so the image keeps
                // its size and long labels end in an ellipsis.
                Text(
                    text = thumbText,
                    modifier = Modifier.weight(1f, fill = false),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * Pill showing the user's own answer: a coloured dot and a short label in a tinted container with
 * a matching border.
 */
@Composable
fun PersonalAttendanceBadge(
    attendanceStatus: AttendanceStatus,
    modifier: Modifier = Modifier,
) {
    val color = personalAttendanceColor(attendanceStatus)
    // Dark surfaces get a stronger tint so the badge stays visible.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    // The container uses the status colour at 30% opacity on dark surfaces and 16% on light ones.
    // The border uses 58% and 34%.
    val containerColor = color.copy(alpha = if (isDarkTheme) 0.30f else 0.16f)
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = containerColor,
        contentColor = color,
        border = BorderStroke(1.dp, color.copy(alpha = if (isDarkTheme) 0.58f else 0.34f)),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Text(
                text = personalAttendanceText(attendanceStatus),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Arrows are 18 dp, drawn with the tint's alpha set to 0.82 so they read slightly softer than the
 * surrounding text.
 */
@Composable
private fun SwipeDirectionArrow(
    icon: ImageVector,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = modifier.size(18.dp),
        tint = tint.copy(alpha = 0.82f),
    )
}

/**
 * Circle filled with onError and holding a medical icon in the error colour. These are the reverse
 * of the thumb's colours when it rests on the left.
 */
@Composable
private fun InjuryThumbIcon(
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = MaterialTheme.colorScheme.onError,
        contentColor = MaterialTheme.colorScheme.error,
    ) {
        Icon(
            imageVector = Icons.Filled.MedicalServices,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}

// Helpers that pick the colour and label for a personal attendance state,
// and the badge that shows a sport event's status.

@Composable
private fun personalAttendanceColor(attendanceStatus: AttendanceStatus): Color {
    // NotAttending and Injured share the error colour; only the label from personalAttendanceText
    // tells them apart.
    val colors = MaterialTheme.colorScheme
    return when (attendanceStatus) {
        AttendanceStatus.Attending -> colors.primary
        AttendanceStatus.Pending -> colors.tertiary
        AttendanceStatus.NotAttending -> colors.error
        AttendanceStatus.Injured -> colors.error
    }
}

@Composable
private fun personalAttendanceText(attendanceStatus: AttendanceStatus): String {
    return when (attendanceStatus) {
        AttendanceStatus.Attending -> translatedString(TranslationKey.AgendaAttendanceAttendingShort)
        AttendanceStatus.Pending -> translatedString(TranslationKey.AgendaStatusPending)
        AttendanceStatus.NotAttending -> translatedString(TranslationKey.AgendaAttendanceNotAttendingShort)
        AttendanceStatus.Injured -> translatedString(TranslationKey.AgendaAttendanceInjuredShort)
    }
}

/**
 * The caller's colour tints the dot, text, container and border. The label depends on both status
 * and participant mode through statusText.
 */
@Composable
fun SportEventStatusBadge(
    status: SportEventStatus,
    participantMode: SportEventParticipantMode,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The container is fainter than the personal badge's: 22% on dark and 10% on light surfaces,
    // with a 50% or 28% border.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = color.copy(alpha = if (isDarkTheme) 0.22f else 0.10f),
        contentColor = color,
        border = BorderStroke(
            width = 1.dp,
            color = color.copy(alpha = if (isDarkTheme) 0.50f else 0.28f),
        ),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Text(
                text = statusText(status, participantMode),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// Meta row that pairs an icon with a line of text on a sport event card; actionable rows
// get a highlighted, underlined look.
@Composable
fun SportEventMetaRow(
    icon: ImageVector,
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    shouldFillMaxWidth: Boolean = true,
    isActionable: Boolean = false,
) {
    // The caller's modifier comes before the highlight, so any size or padding it sets lies
    // outside the tinted area.
    val baseModifier = if (shouldFillMaxWidth) {
        modifier.fillMaxWidth()
    } else {
        modifier
    }
    // clip comes before background so the tint has rounded corners, and padding comes last so it
    // sits inside the tinted area.
    val emphasisModifier = if (isActionable) {
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.55f))
            .padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            )
    } else {
        Modifier
    }
    Row(
        modifier = baseModifier.then(emphasisModifier),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isActionable) {
                MaterialTheme.colorScheme.onSecondaryContainer
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = if (isActionable) {
                MaterialTheme.colorScheme.onSecondaryContainer
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            maxLines = maxLines,
            fontWeight = if (isActionable) FontWeight.SemiBold else FontWeight.Normal,
            textDecoration = if (isActionable) TextDecoration.Underline else null,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
