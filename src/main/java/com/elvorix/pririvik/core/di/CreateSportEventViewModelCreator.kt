/*
 * Builds a CreateSportEventViewModel for Koin, resolving its six use cases for creating, editing
 * and saving events, listing active sports and creating club rounds from the supplied scope. The
 * class has the (Scope, ParametersHolder) -> ViewModel shape of a Koin definition function.
 */
package com.elvorix.pririvik.core.di

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventViewModel
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateSportEventViewModelCreator : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The target type of each get() comes from the constructor parameter it fills. A new view
     * model parameter therefore needs a matching argument here and a definition in the Koin
     * modules, or resolution fails at creation time.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel = CreateSportEventViewModel(
        createSportEventUseCase = viewModel.get(),
        getActiveSportsUseCase = viewModel.get(),
        getEditableSportEventUseCase = viewModel.get(),
        saveEditableSportEventUseCase = viewModel.get(),
        getClubRoundCreationTemplateUseCase = viewModel.get(),
        createClubRoundUseCase = viewModel.get(),
    )
}
