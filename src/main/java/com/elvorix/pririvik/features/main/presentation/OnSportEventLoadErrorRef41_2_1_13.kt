package com.elvorix.pririvik.features.main.presentation

/**
 * Invoke fails unless the bound receiver is a non-null MainViewModel.
 */
private class OnSportEventLoadErrorRef41_2_1_13(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onSportEventLoadError", "onSportEventLoadError()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onSportEventLoadError()
    }
}
