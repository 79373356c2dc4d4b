package com.elvorix.pririvik.features.main.presentation

/**
 * The second argument may be null; it is passed through to MainViewModel unchanged.
 */
private class OnPublicUserProfileSelectedRef41_2_1_5(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(2, receiver, MainViewModel::class.java, "onPublicUserProfileSelected", "onPublicUserProfileSelected(ILjava/lang/Integer;)V", 0), Function2<Int, Int?, Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke(p0: Int, p1: Int?) {
        (receiver as MainViewModel).onPublicUserProfileSelected(p0, p1)
    }
}
