/*
 * A numbered change record; revision keeps repeated notices for one id distinct.
 */
package com.elvorix.pririvik.features.sportevents.domain

data class SportEventChange(
    val revision: Long,
    val sportEventId: String
)
