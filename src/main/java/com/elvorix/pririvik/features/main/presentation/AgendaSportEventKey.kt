package com.elvorix.pririvik.features.main.presentation

/**
 * Equality and hash combine clubId, season and round, so it works as a map key.
 */
private data class AgendaSportEventKey(
    val clubId: Int,
    val season: Int,
    val round: Int,
)
