package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.Serializable

/** Listado de solicitudes de soporte (`{ "items": [...] }`). */
@Serializable
data class SupportListDto(val items: List<SupportRequestDto>)
