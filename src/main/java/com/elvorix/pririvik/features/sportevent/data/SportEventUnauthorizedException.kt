/*
 * Exception the repository treats as an unauthorized response when creating a sport event.
 */
package com.elvorix.pririvik.features.sportevent.data

class SportEventUnauthorizedException : RuntimeException()
