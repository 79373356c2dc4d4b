package com.elvorix.pririvik.features.main.presentation

/**
 * Instances bound to the same view model are equal, since equality compares receiver and target.
 */
private class OnCreateSportEventSelectedRef41_2_1_20_6(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onCreateSportEventSelected", "onCreateSportEventSelected()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onCreateSportEventSelected()
    }
}
