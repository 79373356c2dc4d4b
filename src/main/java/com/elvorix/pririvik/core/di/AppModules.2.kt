package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AgendaRepository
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
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.domain.SportEventRepository
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventViewModel
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.sportevents.domain.SportEventEditorRepository
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

// Koin definitions for the agenda, sport events and their editors.
private fun agendaModule(
    notificationSettingsManager: NotificationSettingsManager
): Module = module {
    // Registers the instance built outside Koin, so every get() of NotificationSettingsManager
    // returns that same object rather than one Koin creates.
    single { notificationSettingsManager }
    // Kept as a single so everything that injects it shares one notifier instance.
    single { SportEventChangeNotifier() }
    // Each get() is resolved by type when the singleton is first requested; a type with no
    // definition fails then, at runtime, not at startup.
    single<AgendaRepository> { RemoteAgendaRepository(get(), get(), get()) }
    single<SportEventRepository> { RemoteSportEventRepository(get(), get(), get()) }
    single<SportEventEditorRepository> { RemoteSportEventEditorRepository(get(), get(), get()) }

    // Factories give each injection its own use case instance; the repositories they receive are
    // still the shared singles above.
    factory { GetUserAgendaUseCase(get()) }
    factory { GetStandaloneSportEventParticipantsUseCase(get()) }
    factory { ManageStandaloneSportEventParticipantsUseCase(get()) }
    factory { SaveSportEventAttendanceUseCase(get()) }
    factory { SaveSportEventPublicationUseCase(get()) }
    factory { SaveStandaloneSportEventRegistrationUseCase(get()) }
    factory { SynchronizePendingAttendanceReminderUseCase(get()) }
    factory { SynchronizeAttendanceChangeNotificationsUseCase(get()) }
    factory { SynchronizeNewClubEventNotificationsUseCase(get()) }
    factory { SynchronizeAttendanceConfirmationRemindersUseCase(get()) }
    factory { CreateSportEventUseCase(get()) }
    factory { GetActiveSportsUseCase(get()) }
    factory { GetEditableSportEventUseCase(get()) }
    factory { SaveEditableSportEventUseCase(get()) }
    factory { DeleteEditableSportEventUseCase(get()) }
    factory { GetClubRoundCreationTemplateUseCase(get()) }
    factory { CreateClubRoundUseCase(get()) }

    // viewModelOf fills every constructor parameter through get(), so each one needs a definition
    // in a loaded module.
    viewModelOf(::AgendaViewModel)
    viewModelOf(::CreateSportEventViewModel)
}

private fun mainModule(
    searchMapViewportStore: SearchMapViewportStore,
    deviceLocationProvider: DeviceLocationProvider,
): Module = module {
    // Passes this module as the receiver, so the definitions made there are added to the module
    // returned here.
    configureMainModule(searchMapViewportStore, deviceLocationProvider, this)
}
