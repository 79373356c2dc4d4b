package com.elvorix.pririvik.features.main.presentation

/**
 * Name and signature strings identify the target for reflection; keep them in step with invoke.
 */
private class OnSportEventSaveErrorRef41_2_1_20_13(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onSportEventSaveError", "onSportEventSaveError()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onSportEventSaveError()
    }
}
