package com.elvorix.pririvik.core.di

import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.data.ClubsRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.RemoteClubsRepository
import com.elvorix.pririvik.features.clubs.domain.ChangeClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.CreateClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeletePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubCreditsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubOpenEventsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPaymentsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerOfMonthUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerRatingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStandingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStatisticsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubAttendanceParticipantsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.PurchaseClubCreditUnlockUseCase
import com.elvorix.pririvik.features.clubs.domain.RemoveClubAttendanceParticipantUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationUseCase
import com.elvorix.pririvik.features.clubs.domain.SetClubArchivedUseCase
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubUseCase
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsUseCase
import com.elvorix.pririvik.features.clubs.domain.UpdateClubAttendanceResultUseCase
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

// Koin bindings for the clubs feature: the clubs repository, its use cases and the clubs view model.
private fun clubsModuleLambda(module: Module) {
// single: one repository instance for the whole Koin context, shared by every use case below and
// by the view model. It is registered only as ClubsRepository, so asking for RemoteClubsRepository
// directly does not resolve.
module.single<ClubsRepository> {
    // These three dependencies are declared elsewhere. Koin resolves them lazily, so a missing
    // definition fails on the first request for the repository, not when the module loads.
    RemoteClubsRepository(
        get<AuthRepository>(),
        get<ClubsRemoteDataSource>(),
        get<SessionExpirationManager>(),
    )
}
// factory: each injection builds a new use case, but every instance wraps the same single
// repository.
module.factory { GetUserClubsUseCase(get<ClubsRepository>()) }
module.factory { CreateClubUseCase(get<ClubsRepository>()) }
module.factory { DeleteClubUseCase(get<ClubsRepository>()) }
module.factory { SetClubArchivedUseCase(get<ClubsRepository>()) }
module.factory { RequestClubMembershipUseCase(get<ClubsRepository>()) }
module.factory { ManageClubMembersUseCase(get<ClubsRepository>()) }
module.factory { GetClubAttendanceUseCase(get<ClubsRepository>()) }
module.factory { UpdateClubAttendanceResultUseCase(get<ClubsRepository>()) }
module.factory { RemoveClubAttendanceParticipantUseCase(get<ClubsRepository>()) }
module.factory { ManageClubAttendanceParticipantsUseCase(get<ClubsRepository>()) }
module.factory { GetClubPaymentsUseCase(get<ClubsRepository>()) }
module.factory { SaveClubPaymentUseCase(get<ClubsRepository>()) }
module.factory { DeleteClubPaymentUseCase(get<ClubsRepository>()) }
module.factory { GetClubFinesUseCase(get<ClubsRepository>()) }
module.factory { ChangeClubFinesUseCase(get<ClubsRepository>()) }
module.factory { GetClubOpenEventsUseCase(get<ClubsRepository>()) }
module.factory { GetClubNextMatchUseCase(get<ClubsRepository>()) }
module.factory { ManageClubNextMatchUseCase(get<ClubsRepository>()) }
module.factory { GetClubPlayerOfMonthUseCase(get<ClubsRepository>()) }
module.factory { GetClubPlayerRatingsUseCase(get<ClubsRepository>()) }
module.factory { GetClubPermissionsUseCase(get<ClubsRepository>()) }
module.factory { GetClubRoundsUseCase(get<ClubsRepository>()) }
module.factory { ManageClubRoundsUseCase(get<ClubsRepository>()) }
module.factory { CloseCurrentSeasonUseCase(get<ClubsRepository>()) }
module.factory { GetClubStandingsUseCase(get<ClubsRepository>()) }
module.factory { GetClubStatisticsUseCase(get<ClubsRepository>()) }
module.factory { GetClubCreditsUseCase(get<ClubsRepository>()) }
module.factory { PurchaseClubCreditUnlockUseCase(get<ClubsRepository>()) }
module.factory { SetDefaultClubUseCase(get<ClubsRepository>()) }
module.factory { DeletePlayerRatingUseCase(get<ClubsRepository>()) }
module.factory { SaveMemberPermissionsUseCase(get<ClubsRepository>()) }
module.factory { SavePlayerRatingUseCase(get<ClubsRepository>()) }
module.factory { SetPlayerRatingNotificationsUseCase(get<ClubsRepository>()) }
module.factory { SaveTeamConfigurationUseCase(get<ClubsRepository>()) }
module.factory { SaveSeasonSettingsUseCase(get<ClubsRepository>()) }

// viewModel ties the instance to its ViewModelStoreOwner. It survives configuration changes and is
// rebuilt, with fresh factory use cases, when that owner is cleared.
module.viewModel {
    // Arguments are positional and must follow the ClubsViewModel constructor order. Every type
    // here is distinct, so a misordered argument fails at compile time instead of swapping values.
    // GetActiveSportsUseCase, DeleteEditableSportEventUseCase, SaveSportEventAttendanceUseCase and
    // GetCurrentSessionUseCase are not declared in this function and must come from another loaded
    // module. A new clubs use case needs both a factory line above and an argument here.
    ClubsViewModel(
        get<GetUserClubsUseCase>(),
        get<CreateClubUseCase>(),
        get<DeleteClubUseCase>(),
        get<SetClubArchivedUseCase>(),
        get<GetActiveSportsUseCase>(),
        get<RequestClubMembershipUseCase>(),
        get<ManageClubMembersUseCase>(),
        get<GetClubAttendanceUseCase>(),
        get<UpdateClubAttendanceResultUseCase>(),
        get<RemoveClubAttendanceParticipantUseCase>(),
        get<ManageClubAttendanceParticipantsUseCase>(),
        get<DeleteEditableSportEventUseCase>(),
        get<GetClubPaymentsUseCase>(),
        get<SaveClubPaymentUseCase>(),
        get<DeleteClubPaymentUseCase>(),
        get<GetClubFinesUseCase>(),
        get<ChangeClubFinesUseCase>(),
        get<GetClubOpenEventsUseCase>(),
        get<GetClubNextMatchUseCase>(),
        get<ManageClubNextMatchUseCase>(),
        get<SaveSportEventAttendanceUseCase>(),
        get<GetClubPlayerOfMonthUseCase>(),
        get<GetClubPlayerRatingsUseCase>(),
        get<GetClubPermissionsUseCase>(),
        get<GetClubRoundsUseCase>(),
        get<ManageClubRoundsUseCase>(),
        get<CloseCurrentSeasonUseCase>(),
        get<GetClubStandingsUseCase>(),
        get<GetClubStatisticsUseCase>(),
        get<GetClubCreditsUseCase>(),
        get<PurchaseClubCreditUnlockUseCase>(),
        get<SetDefaultClubUseCase>(),
        get<SaveTeamConfigurationUseCase>(),
        get<SaveSeasonSettingsUseCase>(),
        get<SaveMemberPermissionsUseCase>(),
        get<SavePlayerRatingUseCase>(),
        get<DeletePlayerRatingUseCase>(),
        get<SetPlayerRatingNotificationsUseCase>(),
        get<GetCurrentSessionUseCase>(),
    )
}
}

/**
 * This wraps configurationModuleLambda in its own Koin module, which keeps the configuration, map
 * and backend inputs as explicit parameters.
 */
private fun configurationModule(
    backendRemoteDataSources: BackendRemoteDataSources,
    mapProviderConfig: MapProviderConfig,
    externalMapLauncher: ExternalMapLauncher
): Module = module {
// Passing this (the module under construction) makes the lambda register its definitions here, in
// the same way clubsModuleLambda receives a Module. The argument order differs from this
// function's parameter order, so match it to configurationModuleLambda's own signature.
configurationModuleLambda(mapProviderConfig, externalMapLauncher, backendRemoteDataSources, this)
}
