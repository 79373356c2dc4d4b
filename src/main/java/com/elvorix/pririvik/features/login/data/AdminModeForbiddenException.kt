package com.elvorix.pririvik.features.login.data

/**
 * El backend rechazo activar el modo Admin para esta cuenta.
 */
class AdminModeForbiddenException : RuntimeException()
