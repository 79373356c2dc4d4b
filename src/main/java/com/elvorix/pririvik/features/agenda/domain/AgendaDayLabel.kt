/*
 * Day buckets for agenda sections; declaration order sets section order after relabeling.
 */
package com.elvorix.pririvik.features.agenda.domain

enum class AgendaDayLabel {
    Past,
    Today,
    Tomorrow,
    Saturday,
    Upcoming,
}
