/*
 * Thrown for a 403 reply to impersonation or target search.
 */
package com.elvorix.pririvik.features.login.data

class ImpersonationForbiddenException : RuntimeException()
