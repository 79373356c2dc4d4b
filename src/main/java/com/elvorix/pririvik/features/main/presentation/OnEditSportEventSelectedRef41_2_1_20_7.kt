package com.elvorix.pririvik.features.main.presentation

/**
 * Arity 1: the non-null String argument is passed unchanged to onEditSportEventSelected.
 */
private class OnEditSportEventSelectedRef41_2_1_20_7(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onEditSportEventSelected", "onEditSportEventSelected(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke(p0: String) {
        (receiver as MainViewModel).onEditSportEventSelected(p0)
    }
}
