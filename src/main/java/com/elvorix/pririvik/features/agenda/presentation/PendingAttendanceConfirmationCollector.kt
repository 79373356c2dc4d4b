/*
 * For each boolean it receives, syncs attendance confirmation reminders with the view model's
 * current agenda on true, or cancels them on false.
 */
package com.elvorix.pririvik.features.agenda.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class PendingAttendanceConfirmationCollector(
    private val model: AgendaViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The agenda is read from the state when true arrives, with the view model as receiver
            // for toUserAgenda.
            model.synchronizeAttendanceConfirmationRemindersUseCase(
                with(model) { _uiState.value.toUserAgenda() }
            )
        } else {
            model.synchronizeAttendanceConfirmationRemindersUseCase.cancel()
        }
    }
}
