package com.elvorix.pririvik.features.main.presentation

/**
 * Two instances bound to the same MainViewModel compare equal by receiver, name and signature.
 */
private class OnAdminSupportSelectedRef41_2_1_20_1(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onAdminSupportSelected", "onAdminSupportSelected()V", 0), Function0<Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke() {
        (receiver as MainViewModel).onAdminSupportSelected()
    }
}
