package com.elvorix.pririvik.features.main.presentation

/**
 * Invoke casts the receiver on each call; a null or foreign receiver throws.
 */
private class OnCreateClubSelectedRef41_2_1_20_5(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onCreateClubSelected", "onCreateClubSelected()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onCreateClubSelected()
    }
}
