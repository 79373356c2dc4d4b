/*
 * Names the login form's input fields, identifier through password confirmation, as focus targets.
 */
package com.elvorix.pririvik.features.login.presentation

enum class LoginFocusField {
    Identifier,
    Username,
    Name,
    InvitationCode,
    Password,
    ConfirmPassword,
}
