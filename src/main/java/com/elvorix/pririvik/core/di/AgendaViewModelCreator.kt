/*
 * Builds an AgendaViewModel for Koin by resolving each of its fourteen constructor dependencies
 * from the scope it is handed. The class is a function object with the (Scope, ParametersHolder)
 * -> ViewModel shape that Koin uses for definitions, so it can be registered where a lambda would
 * otherwise build the view model. The agenda, participant, attendance, publication, registration,
 * join-request, deletion, reminder and notification use cases, the change notifier and the credit
 * overview all come from that one scope.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Holds no state, so one instance can serve every creation request, and each invoke returns a new
 * view model.
 */
class AgendaViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Each viewModel.get() call infers the type to resolve from the constructor parameter it
     * fills, and the named arguments keep that mapping explicit. If any of these types has no
     * definition in the scope, Koin throws while resolving and no view model is returned.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = AgendaViewModel(
        getUserAgendaUseCase = viewModel.get(),
        getStandaloneSportEventParticipantsUseCase = viewModel.get(),
        manageStandaloneSportEventParticipantsUseCase = viewModel.get(),
        saveSportEventAttendanceUseCase = viewModel.get(),
        saveSportEventPublicationUseCase = viewModel.get(),
        saveStandaloneSportEventRegistrationUseCase = viewModel.get(),
        saveSportEventJoinRequestUseCase = viewModel.get(),
        deleteEditableSportEventUseCase = viewModel.get(),
        synchronizePendingAttendanceReminderUseCase = viewModel.get(),
        synchronizeAttendanceConfirmationRemindersUseCase = viewModel.get(),
        synchronizeAttendanceChangeNotificationsUseCase = viewModel.get(),
        synchronizeNewClubEventNotificationsUseCase = viewModel.get(),
        sportEventChangeNotifier = viewModel.get(),
        getCreditOverviewUseCase = viewModel.get(),
    )
}
