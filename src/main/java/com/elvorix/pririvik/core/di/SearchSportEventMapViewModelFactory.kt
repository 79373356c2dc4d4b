/*
 * Assembles SearchSportEventMapViewModel for Koin from ten dependencies resolved from the scope.
 * They are use cases from the location, clubs, sport and sport event packages, plus
 * SearchMapViewportStore, DeviceLocationProvider and SportEventChangeNotifier. The
 * ParametersHolder is left unread.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.GeocodeLocationUseCase
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SearchClubsInMapBoundsUseCase
import com.elvorix.pririvik.features.main.presentation.SearchSportEventMapViewModel
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SearchSportEventMapViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Every call yields a fresh view model, but its collaborators come from the scope. Whether the
     * viewport store or change notifier is shared therefore follows from how those types are
     * defined there.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): ViewModel {
        // Arguments are positional and must match the constructor. A missing definition makes
        // Koin's get throw.
        return SearchSportEventMapViewModel(
            scope.get<GeocodeLocationUseCase>(),
            scope.get<SearchSportEventsInMapBoundsUseCase>(),
            scope.get<SearchClubsInMapBoundsUseCase>(),
            scope.get<SaveSportEventJoinRequestUseCase>(),
            scope.get<RequestClubMembershipUseCase>(),
            scope.get<GetUserClubsUseCase>(),
            scope.get<GetActiveSportsUseCase>(),
            scope.get<SearchMapViewportStore>(),
            scope.get<DeviceLocationProvider>(),
            scope.get<SportEventChangeNotifier>()
        )
    }
}
