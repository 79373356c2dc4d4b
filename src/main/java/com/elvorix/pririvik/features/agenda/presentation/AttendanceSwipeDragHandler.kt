/*
 * Turns horizontal drags on an attendance row into attendance choices. offsetX follows the finger,
 * and settledOffsetX is the resting position that each drag starts from and falls back to. On
 * release past threshold to the right the choice is Attending, and past it to the left it is
 * NotAttending; an allowed change goes to confirmAttendance. A cancelled drag only snaps back and
 * resets flags. If injuredTriggered is set, no release decision is made.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus

/**
 * Keeps no state of its own: positions and flags live in the MutableState fields passed in, so
 * their owner sees every write.
 */
internal class AttendanceSwipeDragHandler(
    private val settledOffsetX: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val dragStartOffsetX: MutableState<Float>,
    private val isDragging: MutableState<Boolean>,
    private val injuredTriggered: MutableState<Boolean>,
    private val injuredHoldSecondsRemaining: MutableState<Int>,
    private val threshold: Float,
    private val effectiveAttendanceStatus: AttendanceStatus,
    private val canSelectAttending: Boolean,
    private val canSelectInjured: Boolean,
    private val maxOffset: Float,
    private val onAttendanceChanged: (AttendanceStatus) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Each drag starts from the settled offset, clears injuredTriggered and resets the hold
        // countdown to 3. Moves are consumed and clamped, e.g. maxOffset 120, offset 100, drag +50
        // gives 120.
        detectHorizontalDragGestures(
            onDragStart = {
                offsetX.value = settledOffsetX.value
                dragStartOffsetX.value = settledOffsetX.value
                isDragging.value = true
                injuredTriggered.value = false
                injuredHoldSecondsRemaining.value = 3
            },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                offsetX.value = (offsetX.value + dragAmount).coerceIn(-maxOffset, maxOffset)
            },
            onDragEnd = {
                if (!injuredTriggered.value) {
                    // With threshold 80, offset 95 gives Attending, -80 gives NotAttending (bounds
                    // inclusive) and 40 gives null.
                    val selectedAttendanceStatus = when {
                        offsetX.value >= threshold -> {
                            AttendanceStatus.Attending
                        }
                        offsetX.value <= -threshold -> {
                            AttendanceStatus.NotAttending
                        }
                        else -> null
                    }
                    when {
                        // Snaps back when no side was reached, the side equals the current status,
                        // or Attending is not allowed; NotAttending is not checked here.
                        selectedAttendanceStatus == null ||
                            selectedAttendanceStatus == effectiveAttendanceStatus ||
                            (selectedAttendanceStatus == AttendanceStatus.Attending && !canSelectAttending) -> {
                            offsetX.value = settledOffsetX.value
                        }
                        else -> {
                            // After this call, isDragging and the countdown are still reset below.
                            confirmAttendance(
                                canSelectInjured = canSelectInjured,
                                canSelectAttending = canSelectAttending,
                                maxOffset = maxOffset,
                                effectiveAttendanceStatus = effectiveAttendanceStatus,
                                onAttendanceChanged = onAttendanceChanged,
                                settledOffsetX = settledOffsetX,
                                offsetX = offsetX,
                                selectedAttendanceStatus = selectedAttendanceStatus
                            )
                        }
                    }
                }
                isDragging.value = false
                injuredHoldSecondsRemaining.value = 3
            },
            onDragCancel = {
                isDragging.value = false
                injuredHoldSecondsRemaining.value = 3
                offsetX.value = settledOffsetX.value
            }
        )
    }
}
