/*
 * Renders the sport-event parts of an agenda: a row of attendance count pills, a publication chip
 * with a dropdown for choosing the publication mode, and a day header. The chip's label, icon and
 * colours all come from the extension functions below, which read the event's publicationMode,
 * clubId and isPublished. Picking a menu entry only closes the menu and passes the chosen mode to
 * the caller; nothing here changes the event, so the chip shows the new mode only after the caller
 * supplies an updated event. Attendance pills appear only when the counts exist, and club-only
 * counts appear only for events with a clubId.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus

/**
 * The attending pill is drawn for any event that has an attending count. The not-attending and
 * pending pills are added only for club events, and each only when its own count is non-null.
 */
@Composable
internal fun SportEventAttendanceCountsRow(
    sportEvent: AgendaSportEvent,
    modifier: Modifier = Modifier,
    monochrome: Boolean = false,
) {
    // A null attending count makes the whole row render nothing, even when the not-attending or
    // pending counts are set.
    val attendingCount = sportEvent.attendanceAttendingCount ?: return
    val isClubSportEvent = sportEvent.clubId != null
    // Finished club events show no counts at all. A finished event without a club still shows its
    // attending pill.
    if (isClubSportEvent && sportEvent.status == SportEventStatus.Finished) return

    // With monochrome set, all three tints become onSurfaceVariant, so the pills differ only by
    // their icons.
    val attendingTint = if (monochrome) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else {
        MaterialTheme.colorScheme.primary
    }
    val notAttendingTint = if (monochrome) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else {
        MaterialTheme.colorScheme.error
    }
    val pendingTint = if (monochrome) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else {
        MaterialTheme.colorScheme.tertiary
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SportEventAttendanceCountPill(
            icon = Icons.Filled.CheckCircle,
            count = attendingCount,
            contentColor = attendingTint,
        )
        // For example, an event with no club, attending 5 and not attending 2 shows a single pill
        // reading "5".
        if (isClubSportEvent) {
            sportEvent.attendanceNotAttendingCount?.let { count ->
                SportEventAttendanceCountPill(
                    icon = Icons.Filled.Close,
                    count = count,
                    contentColor = notAttendingTint,
                )
            }
            sportEvent.attendancePendingCount?.let { count ->
                SportEventAttendanceCountPill(
                    icon = Icons.Filled.Schedule,
                    count = count,
                    contentColor = pendingTint,
                )
            }
        }
    }
}

/**
 * The icon has a null contentDescription, so accessibility services skip it and only the number
 * text is read.
 */
@Composable
internal fun SportEventAttendanceCountPill(
    icon: ImageVector,
    count: Int,
    contentColor: Color,
    modifier: Modifier = Modifier,
) {
    // The 14dp corner radius is half of the 28dp height, which fully rounds both ends. The 0.78
    // alpha lets the card behind show slightly through.
    Surface(
        modifier = modifier.height(28.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.78f),
        contentColor = contentColor,
        shape = RoundedCornerShape(14.dp),
        tonalElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = PririVikTheme.tokens.spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
            )
            Text(
                text = count.toString(),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

@Composable
fun SportEventPublicationButton(
    sportEvent: AgendaSportEvent,
    onPublicationModeSelected: (SportEventPublicationMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The state is keyed on the event id, so if this composable is reused for another event the
    // menu starts closed again instead of carrying over an open menu.
    var expanded by remember(sportEvent.id) { mutableStateOf(false) }
    val stateText = sportEvent.publicationStateText()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The width cap of 160dp, together with maxLines = 1 on the label, stops a long translated
        // label from widening the chip. Clipping before clickable keeps the ripple inside the
        // circle.
        Surface(
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 32.dp, max = 160.dp)
                .clip(CircleShape)
                .clickable { expanded = true },
            color = sportEvent.publicationContainerColor(),
            contentColor = sportEvent.publicationContentColor(),
            shape = CircleShape,
            tonalElevation = 1.dp,
        ) {
            Row(
                modifier = Modifier.padding(horizontal = PririVikTheme.tokens.spacing.sm),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Under ClubPolicy the chip shows only text, so the Event icon that
                // publicationStateIcon returns for that mode is not drawn here.
                if (sportEvent.publicationMode != SportEventPublicationMode.ClubPolicy) {
                    Icon(
                        imageVector = sportEvent.publicationStateIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                }
                Text(
                    text = stateText,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                )
            }
        }

        // Every item sets expanded to false before calling the callback, so the menu closes
        // whether or not the caller accepts the new mode. The check mark comes from
        // sportEvent.publicationMode, so it reflects the mode the caller last supplied, not the
        // mode just tapped.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // The club-settings option is offered only for events with a club. Events without a
            // club can choose only between Published and Unpublished.
            if (sportEvent.clubId != null) {
                SportEventPublicationMenuItem(
                    text = translatedString(TranslationKey.AgendaSportEventPublicationUseClubSettings),
                    selected = sportEvent.publicationMode == SportEventPublicationMode.ClubPolicy,
                    onClick = {
                        expanded = false
                        onPublicationModeSelected(SportEventPublicationMode.ClubPolicy)
                    },
                )
            }
            SportEventPublicationMenuItem(
                text = translatedString(TranslationKey.AgendaPublishSportEventOnMap),
                selected = sportEvent.publicationMode == SportEventPublicationMode.Published,
                onClick = {
                    expanded = false
                    onPublicationModeSelected(SportEventPublicationMode.Published)
                },
            )
            SportEventPublicationMenuItem(
                text = translatedString(TranslationKey.AgendaHideSportEventFromMap),
                selected = sportEvent.publicationMode == SportEventPublicationMode.Unpublished,
                onClick = {
                    expanded = false
                    onPublicationModeSelected(SportEventPublicationMode.Unpublished)
                },
            )
        }
    }
}

/**
 * When unselected, a Spacer of the same 16dp size as the check icon takes its place, so the labels
 * of selected and unselected items start at the same x position.
 */
@Composable
internal fun SportEventPublicationMenuItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    DropdownMenuItem(
        text = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (selected) {
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                } else {
                    Spacer(Modifier.size(16.dp))
                }
                Text(text = text)
            }
        },
        onClick = onClick,
    )
}

/**
 * For ClubPolicy, the text follows the event's isPublished flag. For the two explicit modes,
 * isPublished is ignored and clubId picks the Manual key or the plain key. For example, clubId set
 * with Published gives AgendaSportEventPublicationManualPublished, and clubId null with
 * Unpublished gives AgendaSportEventPublicationHidden.
 */
@Composable
internal fun AgendaSportEvent.publicationStateText(): String =
    when (publicationMode) {
        SportEventPublicationMode.ClubPolicy ->
            if (isPublished) {
                translatedString(TranslationKey.AgendaSportEventPublicationClubPublished)
            } else {
                translatedString(TranslationKey.AgendaSportEventPublicationClubHidden)
            }
        SportEventPublicationMode.Published ->
            if (clubId != null) {
                translatedString(TranslationKey.AgendaSportEventPublicationManualPublished)
            } else {
                translatedString(TranslationKey.AgendaSportEventPublicationPublished)
            }
        SportEventPublicationMode.Unpublished ->
            if (clubId != null) {
                translatedString(TranslationKey.AgendaSportEventPublicationManualHidden)
            } else {
                translatedString(TranslationKey.AgendaSportEventPublicationHidden)
            }
    }

internal fun AgendaSportEvent.publicationStateIcon(): ImageVector =
    when (publicationMode) {
        SportEventPublicationMode.ClubPolicy -> Icons.Filled.Event
        SportEventPublicationMode.Published -> Icons.Filled.CheckCircle
        SportEventPublicationMode.Unpublished -> Icons.Filled.Close
    }

/**
 * Only ClubPolicy depends on isPublished: secondaryContainer when published, surfaceVariant when
 * hidden. Published and Unpublished always use primaryContainer and errorContainer, whatever
 * isPublished holds.
 */
@Composable
internal fun AgendaSportEvent.publicationContainerColor(): Color =
    when (publicationMode) {
        SportEventPublicationMode.ClubPolicy ->
            if (isPublished) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceVariant
        SportEventPublicationMode.Published -> MaterialTheme.colorScheme.primaryContainer
        SportEventPublicationMode.Unpublished -> MaterialTheme.colorScheme.errorContainer
    }

/**
 * Each branch returns the "on" colour that matches the container chosen by
 * publicationContainerColor for the same case, so the chip's text and icon stay paired with its
 * background. A change to one function needs the matching change in the other.
 */
@Composable
internal fun AgendaSportEvent.publicationContentColor(): Color =
    when (publicationMode) {
        SportEventPublicationMode.ClubPolicy ->
            if (isPublished) MaterialTheme.colorScheme.onSecondaryContainer else MaterialTheme.colorScheme.onSurfaceVariant
        SportEventPublicationMode.Published -> MaterialTheme.colorScheme.onPrimaryContainer
        SportEventPublicationMode.Unpublished -> MaterialTheme.colorScheme.onErrorContainer
    }

/**
 * The label is resolved through dayLabelText. The full-width Surface is filled with the background
 * colour rather than left transparent, so the header covers whatever is drawn behind it.
 */
@Composable
fun DayHeader(
    label: AgendaDayLabel,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Text(
            text = dayLabelText(label),
            modifier = Modifier.padding(vertical = PririVikTheme.tokens.spacing.sm),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}
