/*
 * Adapts a bound MainViewModel's onCreateClubRoundSelected to a Function1 that takes an Int.
 */
package com.elvorix.pririvik.features.main.presentation

private class OnCreateClubRoundSelectedRef41_2_1_9(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onCreateClubRoundSelected", "onCreateClubRoundSelected(I)V", 0), Function1<Int, Unit> {
    /**
     * The argument is forwarded as is, and the receiver must be a MainViewModel.
     */
    override fun invoke(p0: Int) {
        (receiver as MainViewModel).onCreateClubRoundSelected(p0)
    }
}
