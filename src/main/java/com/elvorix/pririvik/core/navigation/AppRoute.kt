/*
 * A screen route: a name plus string arguments, which are empty by default.
 */
package com.elvorix.pririvik.core.navigation

data class AppRoute(
    val name: String,
    val arguments: Map<String, String> = emptyMap()
)
