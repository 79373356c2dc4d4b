/*
 * Describes one permission by code and name; its id may be null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPermissionDefinition(
    val id: Int?,
    val code: String,
    val name: String
)
