package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileNavigator
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class PublicUserProfileNavigatorAdapter(private val onOpen: (Int, Int?) -> Unit) : PublicUserProfileNavigator, FunctionAdapter {
    // Traslada la apertura del perfil publico a la funcion envuelta.
    override fun open(id: Int, role: Int?) = onOpen(id, role)

    /**
     * Exposes the wrapped lambda so equals and hashCode compare adapters by that function.
     */
    override fun getFunctionDelegate(): Function<*> = onOpen

    // Dos adaptadores son iguales si envuelven la misma funcion.
    override fun equals(other: Any?): Boolean =
        if (other is PublicUserProfileNavigator && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    /**
     * Hash follows the wrapped function, consistent with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
