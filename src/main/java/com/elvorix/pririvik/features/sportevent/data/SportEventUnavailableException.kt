/*
 * Exception the repository maps to NetworkError both when listing sports and when creating events.
 */
package com.elvorix.pririvik.features.sportevent.data

class SportEventUnavailableException : RuntimeException()
