/*
 * Unchecked exception with no message or cause, a separate type from
 * AdminDashboardUnauthorizedException.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

class AdminDashboardUnavailableException : RuntimeException()
