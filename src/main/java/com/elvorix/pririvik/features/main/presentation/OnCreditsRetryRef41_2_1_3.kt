/*
 * Wraps a bound MainViewModel as a no-argument function that triggers its onCreditsRetry.
 */
package com.elvorix.pririvik.features.main.presentation

private class OnCreditsRetryRef41_2_1_3(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "onCreditsRetry", "onCreditsRetry()V", 0), Function0<Unit> {
    /**
     * A receiver that is not a MainViewModel makes the cast throw.
     */
    override fun invoke() {
        (receiver as MainViewModel).onCreditsRetry()
    }
}
