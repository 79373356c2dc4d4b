/*
 * Platform-neutral autofill hints that platformAutofill translates into Compose content types.
 */
package com.elvorix.pririvik.core.platform

enum class AutofillFieldType {
    UsernameOrEmail,
    Email,
    NewUsername,
    CurrentPassword,
    NewPassword,
    ConfirmNewPassword,
}
