/*
 * Signals an HTTP 403 from the user sessions endpoint, which the mapper turns into Forbidden.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

class UserSessionsForbiddenException : RuntimeException()
