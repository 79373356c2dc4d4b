/*
 * Raw field values of the login screen, validated per mode by LoginValidator.
 */
package com.elvorix.pririvik.features.login.domain

data class LoginForm(
    val mode: LoginMode,
    val identifier: String,
    val username: String,
    val name: String,
    val password: String,
    val confirmPassword: String,
)
