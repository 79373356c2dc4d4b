/*
 * Wraps a bound SupportViewModel as a no-argument function that runs its loadPendingSummary when
 * called.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.support.presentation.SupportViewModel

private class LoadPendingSummaryRef41_2_1_2(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, SupportViewModel::class.java, "loadPendingSummary", "loadPendingSummary()V", 0), Function0<Unit> {
    /**
     * The receiver must be a SupportViewModel, or the cast throws.
     */
    override fun invoke() {
        (receiver as SupportViewModel).loadPendingSummary()
    }
}
