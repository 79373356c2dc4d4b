/*
 * Single-method interface, so a lambda can supply the current ClientSessionInfo.
 */
package com.elvorix.pririvik.features.login.domain

fun interface ClientSessionInfoProvider {
    fun currentSessionInfo(): ClientSessionInfo
}
