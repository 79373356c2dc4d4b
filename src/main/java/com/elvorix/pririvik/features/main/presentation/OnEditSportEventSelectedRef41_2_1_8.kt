package com.elvorix.pririvik.features.main.presentation

/**
 * Name and descriptor identify onEditSportEventSelected for reflective lookups; invoke itself
 * calls the method directly.
 */
private class OnEditSportEventSelectedRef41_2_1_8(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onEditSportEventSelected", "onEditSportEventSelected(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke(p0: String) {
        (receiver as MainViewModel).onEditSportEventSelected(p0)
    }
}
