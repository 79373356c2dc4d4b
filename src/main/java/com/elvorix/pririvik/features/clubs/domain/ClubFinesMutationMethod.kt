/*
 * Names the three kinds of change a fine mutation requests.
 */
package com.elvorix.pririvik.features.clubs.domain

enum class ClubFinesMutationMethod {
    Create,
    Update,
    Delete,
}
