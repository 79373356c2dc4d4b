/*
 * Value holder for six string fields describing the client platform, device, versions, language
 * and time zone.
 */
package com.elvorix.pririvik.features.login.domain

data class ClientSessionInfo(
    val platform: String,
    val device: String,
    val systemVersion: String,
    val appVersion: String,
    val language: String,
    val timeZone: String,
)
