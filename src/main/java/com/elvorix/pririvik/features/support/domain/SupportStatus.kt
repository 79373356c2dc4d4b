package com.elvorix.pririvik.features.support.domain

/** Ciclo de vida de una solicitud de soporte. */
enum class SupportStatus {
    /**
     * Reordering these constants changes their ordinals and their default comparison order.
     */
    New, InReview, Resolved, Discarded
}
