/*
 * Four ways a standings entry's position can change: up, down, new, same.
 */
package com.elvorix.pririvik.features.clubs.presentation

enum class ClubStandingsMovement { Up, Down, New, Same }
