package com.elvorix.pririvik.features.support.domain

/** Borrador de envío de una solicitud de soporte. */
data class SupportSubmission(
    val type: SupportType,
    val subject: String,
    val description: String,
)
