/*
 * Carries no message or cause; any catch block must match on this class itself.
 */
package com.elvorix.pririvik.features.admin.users.data

class AdminUsersAlreadyActiveException : RuntimeException()
