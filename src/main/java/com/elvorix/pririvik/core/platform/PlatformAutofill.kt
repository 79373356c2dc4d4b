/*
 * Tags a text field with autofill content-type semantics derived from an AutofillFieldType,
 * leaving the modifier unchanged when no type is given.
 */
package com.elvorix.pririvik.core.platform

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.platformAutofill(fieldType: AutofillFieldType?): Modifier {
    // A null type adds no semantics node at all.
    if (fieldType == null) return this

    // With mergeDescendants = false, the hint stays on this node and child semantics are not
    // merged into it.
    return semantics(mergeDescendants = false) {
        contentType = when (fieldType) {
            // Combining both types lets autofill offer either a saved username or an email
            // address.
            AutofillFieldType.UsernameOrEmail ->
                ContentType.Username + ContentType.EmailAddress
            AutofillFieldType.Email -> ContentType.EmailAddress
            AutofillFieldType.NewUsername -> ContentType.NewUsername
            AutofillFieldType.CurrentPassword -> ContentType.Password
            // Confirmation fields get the same NewPassword hint as the new-password field.
            AutofillFieldType.NewPassword,
            AutofillFieldType.ConfirmNewPassword,
            -> ContentType.NewPassword
        }
    }
}
