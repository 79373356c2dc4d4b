/*
 * Loose email check: exactly one '@', neither first nor last, and a dot somewhere after it.
 */
package com.elvorix.pririvik.features.profile.domain

internal fun String.isValidProfileEmail(): Boolean {
    val separator = indexOf('@')
    return separator > 0 &&
        separator == lastIndexOf('@') &&
        separator < lastIndex &&
        substring(separator + 1).contains('.')
}
