package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource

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
    // A user-reported injury overrides the event-level status, so an injured user keeps seeing the
    // injured state whatever attendanceStatus says.
    val effectiveAttendanceStatus = if (userAttendanceStatus == AttendanceStatus.Injured) {
        AttendanceStatus.Injured
    } else {
        attendanceStatus
    }
    val offsetX = remember { mutableStateOf(0f) }
    val settledOffsetX = remember { mutableStateOf(0f) }
    val dragStartOffsetX = remember { mutableStateOf(0f) }
    val widthPx = remember { mutableStateOf(0) }
    val isDragging = remember { mutableStateOf(false) }
    val injuredTriggered = remember { mutableStateOf(false) }
    val injuredHoldSecondsRemaining = remember { mutableStateOf(3) }
    // Both distances scale with the measured track width. For example, a 1000 px track gives
    // maxOffset 360 px and threshold 240 px. Before the first layout the width is 0, so both are
    // 0.
    val maxOffset = widthPx.value * 0.36f
    val threshold = widthPx.value * 0.24f
    // While dragging, the thumb follows the finger. Otherwise it shows the resting offset for the
    // current status.
    val displayedOffsetY = if (isDragging.value) offsetX.value else settledOffsetX.value
    // snap() during a drag keeps the thumb under the finger with no lag. The 260 ms tween only
    // runs when settling after release, after a tap or after an external status change.
    val animatedX by animateFloatAsState(
        targetValue = displayedOffsetY,
        animationSpec = if (isDragging.value) snap() else tween(durationMillis = 260, easing = FastOutSlowInEasing),
    )
    // The injury countdown effect runs one long loop. These wrappers let it read the current drag
    // offset and flags on each tick without restarting.
    val latestOffsetX = rememberUpdatedState(offsetX.value)
    val latestIsDragging = rememberUpdatedState(isDragging.value)
    val latestInjuredTriggered = rememberUpdatedState(injuredTriggered.value)
    val trackColor = when (effectiveAttendanceStatus) {
        AttendanceStatus.Attending -> MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
        AttendanceStatus.NotAttending -> MaterialTheme.colorScheme.error.copy(alpha = 0.18f)
        AttendanceStatus.Pending -> MaterialTheme.colorScheme.surfaceVariant
        AttendanceStatus.Injured -> MaterialTheme.colorScheme.errorContainer
    }
    // This is true only during the three-second countdown, so the thumb can show the remaining
    // seconds instead of the sport image.
    val isHoldingForInjury = canSelectInjured &&
        isDragging.value &&
        offsetX.value <= -threshold &&
        !injuredTriggered.value
    val thumbText = when {
        isHoldingForInjury -> translatedString(
            TranslationKey.AgendaAttendanceHoldInjured,
        ).replace("{seconds}", injuredHoldSecondsRemaining.value.toString())
        // The ±1 px margin keeps the thumb on the question text when the animation leaves a
        // sub-pixel residue near the centre.
        animatedX > 1f -> translatedString(TranslationKey.AgendaAttendanceYes)
        animatedX < -1f -> translatedString(TranslationKey.AgendaAttendanceNo)
        else -> translatedString(TranslationKey.AgendaAttendanceQuestion)
    }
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

    // When the status or width changes, the thumb moves to that status's resting offset. This is
    // skipped mid-drag so the thumb is not pulled away from the finger.
    LaunchedEffect(effectiveAttendanceStatus, maxOffset) {
        if (!isDragging.value) {
            val targetOffset = settledSwipeOffset(effectiveAttendanceStatus, maxOffset)
            settledOffsetX.value = targetOffset
            offsetX.value = targetOffset
        }
    }
    // Holding the thumb past the left threshold for three seconds marks the user as injured.
    LaunchedEffect(isDragging.value, threshold, canSelectInjured) {
        // With threshold 0 (no layout yet), an offset of 0 would already satisfy offset <=
        // -threshold and start the countdown at once.
        if (!canSelectInjured || !isDragging.value || threshold <= 0f) return@LaunchedEffect

        var millisRemaining = 0
        var holding = false
        while (true) {
            // The loop polls every 100 ms. The displayed seconds round up: 2900 ms shows 3, 2000
            // ms shows 2, 100 ms shows 1, and 0 ms shows 0.
            if (holding) {
                millisRemaining -= 100
                injuredHoldSecondsRemaining.value =
                    ((millisRemaining + 999) / 1000).coerceAtLeast(0)
            } else {
                // The loop ends when the drag ends or the injury has fired. Because isDragging is
                // a key, the next drag starts a fresh loop.
                if (!latestIsDragging.value || latestInjuredTriggered.value) return@LaunchedEffect
                if (latestOffsetX.value <= -threshold) {
                    millisRemaining = 3000
                    injuredHoldSecondsRemaining.value = 3
                    holding = true
                } else {
                    // While the thumb is short of the left threshold, the counter stays at 3 and
                    // the loop waits without counting down.
                    injuredHoldSecondsRemaining.value = 3
                    holding = false
                    delay(100)
                    continue
                }
            }

            // The countdown continues only while the user is still dragging and still holding past
            // the left threshold.
            if (latestIsDragging.value &&
                !latestInjuredTriggered.value &&
                latestOffsetX.value <= -threshold &&
                millisRemaining > 0
            ) {
                delay(100)
            } else {
                // Reaching zero while still held marks the user injured and pins the thumb at the
                // far left. If the user moved back or released, the counter resets and the loop
                // waits for the next hold.
                if (latestIsDragging.value &&
                    !latestInjuredTriggered.value &&
                    latestOffsetX.value <= -threshold &&
                    millisRemaining <= 0
                ) {
                    // Setting this first makes onDragEnd skip its own status resolution, so
                    // releasing after the injury does not also report NotAttending.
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

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(trackColor)
            .onSizeChanged { widthPx.value = it.width }
            .pointerInput(widthPx.value, effectiveAttendanceStatus, canSelectAttending) {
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
                            // Releasing past the right threshold selects Attending, but only when
                            // allowed. Releasing past the left threshold before the three seconds
                            // elapse selects NotAttending. Anything shorter snaps back to the
                            // current status.
                            val nextStatus = when {
                                offsetX.value >= threshold && canSelectAttending -> AttendanceStatus.Attending
                                offsetX.value <= -threshold -> AttendanceStatus.NotAttending
                                else -> effectiveAttendanceStatus
                            }
                            val targetOffset = settledSwipeOffset(nextStatus, maxOffset)
                            settledOffsetX.value = targetOffset
                            offsetX.value = targetOffset
                            // The callback fires only on a real change, so releasing on the same
                            // side does not re-send the same status.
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
                    // When attending cannot be selected, the thumb cannot move right of centre.
                    val upperBound = if (canSelectAttending) maxOffset else 0f
                    offsetX.value = (offsetX.value + dragAmount).coerceIn(-maxOffset, upperBound)
                }
            }
            .padding(horizontal = PririVikTheme.tokens.spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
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
                        // Tapping the label moves the thumb immediately, like a completed left
                        // swipe, but never starts the injury countdown.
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
        // Pending has no centre label. The arrows and the question on the thumb take its place.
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
        // The hint arrows appear only while the thumb is at the centre. That is the Pending
        // resting position, or a moment passed through mid-animation.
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
        // The thumb is centred and shifted by the animated offset. Its colour follows the side it
        // is on, not the reported status.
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
                // Text appears on the thumb only for Pending or during the injury countdown. In
                // every other state the thumb shows the sport object image.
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
                        // For injury the image shrinks from 34 dp to 30 dp so it fits beside the
                        // hospital icon inside the 132 dp thumb.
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
