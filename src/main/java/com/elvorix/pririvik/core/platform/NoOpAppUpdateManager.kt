/*
 * Fallback update manager that ignores every update request, so its state starts and stays Idle.
 */
package com.elvorix.pririvik.core.platform

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object NoOpAppUpdateManager : AppUpdateManager {
    /**
     * The flow is private and nothing here writes to it, so collectors only ever see Idle.
     */
    private val mutableState = MutableStateFlow<AppUpdateState>(AppUpdateState.Idle)
    override val state: StateFlow<AppUpdateState> = mutableState.asStateFlow()

    override fun requestUpdate(url: String) = Unit
}
