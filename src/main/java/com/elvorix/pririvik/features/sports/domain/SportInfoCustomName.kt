/*
 * Treats a sport as custom-named when its trimmed, lowercased code equals "other".
 */
package com.elvorix.pririvik.features.sports.domain

const val CustomNamedSportCode = "other"

fun SportInfo.requiresCustomName(): Boolean =
    code.trim().lowercase() == CustomNamedSportCode
