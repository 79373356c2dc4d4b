/*
 * Carries no message; the repository's unauthorized check matches it by type.
 */
package com.elvorix.pririvik.features.admin.users.data

class AdminUsersUnauthorizedException : RuntimeException()
