package com.elvorix.pririvik.features.support.domain

/** Naturaleza de la solicitud. */
enum class SupportType {
    /**
     * Only these two kinds exist, so an exhaustive when needs both branches.
     */
    Problem, Suggestion
}
