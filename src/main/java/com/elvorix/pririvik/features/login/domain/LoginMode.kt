/*
 * Screen modes; each decides which LoginForm fields LoginValidator checks.
 */
package com.elvorix.pririvik.features.login.domain

enum class LoginMode {
    Login,
    Register,
    ForgotPassword,
}
