/*
 * Serializable payload of three plain strings (type, subject, description) that
 * SupportRemoteDataSource.submit takes.
 */
package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.Serializable

@Serializable
data class SupportCreateRequestDto(
    val type: String,
    val subject: String,
    val description: String,
)
