/*
 * Immutable snapshot of one support request, holding its author, status, string timestamps and
 * review data, with nullable fields for values that may be absent.
 */
package com.elvorix.pririvik.features.support.domain

/**
 * activities defaults to an empty list, so a request built without it still has a non-null list.
 */
data class SupportRequest(
    val id: Int,
    val authorId: Int,
    val authorName: String,
    val impersonatedUserId: Int?,   // identifica al usuario suplantado
    val type: SupportType,
    val subject: String,
    val description: String,
    val status: SupportStatus,
    val platform: String?,
    val appVersion: String?,
    val createdAt: String,
    val updatedAt: String?,
    val closedAt: String?,
    val managerId: Int?,
    val internalNote: String?,
    val activities: List<SupportActivity> = emptyList(),
)
