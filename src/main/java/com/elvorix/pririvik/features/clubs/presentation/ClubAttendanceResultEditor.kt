/*
 * Adapts a club attendance event and one attendee to the shared sports participant result editor,
 * so club screens reuse its display and save behaviour. The event supplies the result type, and
 * the attendee supplies the id, name and current value. canEdit, isSaving and onSave pass through
 * untouched.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.runtime.Composable
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEvent
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.sports.presentation.EditableSportEventParticipantResult

@Composable
fun ClubAttendanceEditableResult(
    event: ClubAttendanceEvent,
    attendee: ClubAttendanceEventPlayer,
    canEdit: Boolean,
    isSaving: Boolean,
    onSave: (Long?) -> Unit,
) {
    // The attendee's resultValue is the editor's resultValue, and onSave receives the Long? produced
    // by the shared editor.
    EditableSportEventParticipantResult(
        resultType = event.resultType,
        userId = attendee.id,
        displayName = attendee.displayName,
        resultValue = attendee.resultValue,
        canEdit = canEdit,
        isSaving = isSaving,
        onSave = onSave,
    )
}
