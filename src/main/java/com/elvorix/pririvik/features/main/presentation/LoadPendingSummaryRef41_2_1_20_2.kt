/*
 * Exposes a SupportViewModel's loadPendingSummary as a Function0 bound to the given receiver.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.support.presentation.SupportViewModel

private class LoadPendingSummaryRef41_2_1_20_2(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, SupportViewModel::class.java, "loadPendingSummary", "loadPendingSummary()V", 0), Function0<Unit> {
    /**
     * The call goes to the captured receiver, which the cast requires to be a SupportViewModel.
     */
    override fun invoke() {
        (receiver as SupportViewModel).loadPendingSummary()
    }
}
