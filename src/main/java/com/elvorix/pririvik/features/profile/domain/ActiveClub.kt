/*
 * A club reference with a required integer id and an optional, nullable name.
 */
package com.elvorix.pririvik.features.profile.domain

data class ActiveClub(
    val id: Int,
    val name: String?,
)
