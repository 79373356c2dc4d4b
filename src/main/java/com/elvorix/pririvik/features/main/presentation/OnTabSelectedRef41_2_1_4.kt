package com.elvorix.pririvik.features.main.presentation

// Referencia local que conserva la navegacion por tabs centralizada en MainViewModel.
private class OnTabSelectedRef41_2_1_4(receiver: Any?) : kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, MainViewModel::class.java, "onTabSelected", "onTabSelected(Lcom/elvorix/pririvik/features/main/presentation/MainTab;)V", 0), Function1<MainTab, Unit> {
    // Delega el evento del feature al reductor central de MainViewModel.
    override fun invoke(p0: MainTab) {
        (receiver as MainViewModel).onTabSelected(p0)
    }
}
