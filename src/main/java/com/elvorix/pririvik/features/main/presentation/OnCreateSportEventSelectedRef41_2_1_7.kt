package com.elvorix.pririvik.features.main.presentation

/**
 * The receiver is captured at construction; every invoke targets that same view model.
 */
private class OnCreateSportEventSelectedRef41_2_1_7(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onCreateSportEventSelected", "onCreateSportEventSelected()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onCreateSportEventSelected()
    }
}
