package com.elvorix.pririvik.features.main.presentation

/**
 * The first constructor argument, 0, is the arity and must match Function0.
 */
private class OnClubCreatedRef41_2_1_20_10(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onClubCreated", "onClubCreated()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onClubCreated()
    }
}
