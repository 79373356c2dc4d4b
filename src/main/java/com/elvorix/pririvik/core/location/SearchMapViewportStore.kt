/*
 * Saves and reads back a search map viewport. savedViewport's result is nullable.
 */
package com.elvorix.pririvik.core.location

interface SearchMapViewportStore {
    fun savedViewport(): SearchMapViewport?

    fun saveViewport(viewport: SearchMapViewport)
}
