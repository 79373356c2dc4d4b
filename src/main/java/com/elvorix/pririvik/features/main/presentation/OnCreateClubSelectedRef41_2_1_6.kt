package com.elvorix.pririvik.features.main.presentation

/**
 * Arity 0 and descriptor ()V must both match onCreateClubSelected for reflection.
 */
private class OnCreateClubSelectedRef41_2_1_6(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onCreateClubSelected", "onCreateClubSelected()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onCreateClubSelected()
    }
}
