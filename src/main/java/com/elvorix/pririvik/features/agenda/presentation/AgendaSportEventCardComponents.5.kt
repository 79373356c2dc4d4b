package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus

/**
 * These helpers only read or write .value on the state they are given.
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
 * NotAttending passes neither guard in confirmAttendance, so this always snaps the control to its
 * position.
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
 * Unlike NotAttending, this can be refused when canSelectAttending is false.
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
private fun confirmAttendance(
    canSelectInjured: Boolean,
    canSelectAttending: Boolean,
    maxOffset: Float,
    effectiveAttendanceStatus: AttendanceStatus,
    onAttendanceChanged: (AttendanceStatus) -> Unit,
    settledOffsetX: MutableState<Float>,
    offsetX: MutableState<Float>,
    selectedAttendanceStatus: AttendanceStatus
) {
    // An Injured choice that is not allowed is ignored outright: neither offset moves and nothing
    // is reported, unlike the Attending case below.
    if (selectedAttendanceStatus == AttendanceStatus.Injured && !canSelectInjured) return
    if (selectedAttendanceStatus == AttendanceStatus.Attending && !canSelectAttending) {
        // Only the live offset is reset, so a rejected drag springs back to the last settled
        // position while settledOffsetX stays as it was.
        setOffsetX(offsetX, getSettledOffsetX(settledOffsetX))
        return
    }
    // settledOffsetX is written before offsetX so that both hold the same target once this
    // returns.
    val targetValue = selectedAttendanceStatus.settledSwipeOffset(maxOffset)
    setSettledOffsetX(settledOffsetX, targetValue)
    setOffsetX(offsetX, targetValue)
    // Choosing the status already in effect still snaps the control into place but never fires the
    // callback.
    if (selectedAttendanceStatus != effectiveAttendanceStatus) {
        onAttendanceChanged(selectedAttendanceStatus)
    }
}
