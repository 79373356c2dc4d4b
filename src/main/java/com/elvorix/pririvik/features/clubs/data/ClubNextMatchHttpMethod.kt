/*
 * Three HTTP verbs; ordinals follow declared order, Post 0 through Delete 2.
 */
package com.elvorix.pririvik.features.clubs.data

enum class ClubNextMatchHttpMethod {
    Post,
    Patch,
    Delete
}
