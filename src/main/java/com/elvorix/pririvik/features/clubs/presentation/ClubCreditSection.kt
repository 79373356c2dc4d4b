/*
 * Three field-less values naming the sections of club credit content.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubCreditSection {
    Movements,
    Earn,
    Features,
}
