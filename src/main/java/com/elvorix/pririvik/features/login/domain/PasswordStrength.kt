/*
 * Two-level password rating with no intermediate grade.
 */
package com.elvorix.pririvik.features.login.domain

enum class PasswordStrength {
    Weak,
    Strong
}
