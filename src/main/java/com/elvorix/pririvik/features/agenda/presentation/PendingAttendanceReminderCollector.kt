/*
 * For each boolean it receives, syncs pending attendance reminders with the view model's current
 * agenda on true, or cancels them on false.
 */
package com.elvorix.pririvik.features.agenda.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class PendingAttendanceReminderCollector(
    private val model: AgendaViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The agenda is taken from the state at emit time, so it reflects the latest snapshot.
            model.synchronizePendingAttendanceReminderUseCase(with(model) { _uiState.value.toUserAgenda() })
        } else {
            model.synchronizePendingAttendanceReminderUseCase.cancel()
        }
    }
}
