/*
 * Fixed routes without arguments; restoring an empty saved list yields loading.
 */
package com.elvorix.pririvik.core.navigation

object AppRoutes {
    val loading = AppRoute("loading")
    val restoringSession = AppRoute("restoring_session")
    val login = AppRoute("login")

    val main = AppRoute("main")
}
