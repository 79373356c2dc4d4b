/*
 * Wraps a bound MainViewModel as a one-Int function that forwards its argument to
 * onCreateClubEventSelected.
 */
package com.elvorix.pririvik.features.main.presentation

/**
 * An arity of 1 matches Function1 and the (I)V signature.
 */
private class OnCreateClubEventSelectedRef41_2_1_20_9(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onCreateClubEventSelected", "onCreateClubEventSelected(I)V", 0), Function1<Int, Unit> {
    override fun invoke(p0: Int) {
        (receiver as MainViewModel).onCreateClubEventSelected(p0)
    }
}
