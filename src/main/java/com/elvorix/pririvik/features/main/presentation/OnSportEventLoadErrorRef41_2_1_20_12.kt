package com.elvorix.pririvik.features.main.presentation

/**
 * Descriptor ()V means no parameters and a void return, matching the zero arity.
 */
private class OnSportEventLoadErrorRef41_2_1_20_12(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onSportEventLoadError", "onSportEventLoadError()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onSportEventLoadError()
    }
}
