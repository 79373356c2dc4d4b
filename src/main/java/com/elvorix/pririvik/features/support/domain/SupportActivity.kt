/*
 * Records one step in a request's history. Either status may be null, and `createdAt` stays a raw
 * string.
 */
package com.elvorix.pririvik.features.support.domain

data class SupportActivity(
    val id: Int,
    val previousStatus: SupportStatus?,
    val newStatus: SupportStatus?,
    val publicMessage: String?,
    val createdAt: String,
)
