/*
 * Names a user's relationship as current member, former member or other, with wire strings for
 * reading and writing, and a sortOrder in that sequence.
 */
package com.elvorix.pririvik.features.sports.domain

enum class SportEventUserRelationship(
    val wireValue: String,
    val sortOrder: Int,
) {
    CurrentMember(
        wireValue = "current_member",
        sortOrder = 0,
    ),
    FormerMember(
        wireValue = "former_member",
        sortOrder = 1,
    ),
    Other(
        wireValue = "other",
        sortOrder = 2,
    ),
    ;

    companion object {
        fun fromWireValue(value: String?): SportEventUserRelationship {
            // Null or unrecognised strings map to Other.
            return entries.firstOrNull { it.wireValue == value } ?: Other
        }
    }
}
