/*
 * Wire form of the client session details carried in auth requests, with snake_case JSON keys for
 * its three multiword fields.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientSessionInfoDto(
    val platform: String,
    val device: String,
    @SerialName("system_version") val systemVersion: String,
    @SerialName("app_version") val appVersion: String,
    val language: String,
    @SerialName("time_zone") val timeZone: String,
)
