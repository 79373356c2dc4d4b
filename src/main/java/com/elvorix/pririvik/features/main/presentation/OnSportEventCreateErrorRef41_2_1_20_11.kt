package com.elvorix.pririvik.features.main.presentation

/**
 * Throws ClassCastException when invoked if the bound receiver is not a MainViewModel.
 */
private class OnSportEventCreateErrorRef41_2_1_20_11(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onSportEventCreateError", "onSportEventCreateError()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onSportEventCreateError()
    }
}
