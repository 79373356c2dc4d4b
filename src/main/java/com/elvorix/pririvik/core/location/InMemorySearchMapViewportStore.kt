/*
 * Holds only the last saved viewport in memory; it returns null until the first save, and each
 * save replaces the one before.
 */
package com.elvorix.pririvik.core.location

class InMemorySearchMapViewportStore : SearchMapViewportStore {
    private var viewport: SearchMapViewport? = null

    override fun savedViewport(): SearchMapViewport? = viewport

    override fun saveViewport(viewport: SearchMapViewport) {
        this.viewport = viewport
    }
}
