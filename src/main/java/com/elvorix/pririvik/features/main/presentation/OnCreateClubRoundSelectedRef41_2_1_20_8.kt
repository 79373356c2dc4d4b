/*
 * Binds a MainViewModel and passes each Int call on to its onCreateClubRoundSelected.
 */
package com.elvorix.pririvik.features.main.presentation

private class OnCreateClubRoundSelectedRef41_2_1_20_8(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onCreateClubRoundSelected", "onCreateClubRoundSelected(I)V", 0), Function1<Int, Unit> {
    /**
     * p0 goes through unchanged, and a receiver that is not a MainViewModel makes the cast throw.
     */
    override fun invoke(p0: Int) {
        (receiver as MainViewModel).onCreateClubRoundSelected(p0)
    }
}
