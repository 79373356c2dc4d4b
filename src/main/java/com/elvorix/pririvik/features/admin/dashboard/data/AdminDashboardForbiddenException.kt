/*
 * Unchecked exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

internal class AdminDashboardForbiddenException : RuntimeException()
