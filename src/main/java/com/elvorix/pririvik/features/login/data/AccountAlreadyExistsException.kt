package com.elvorix.pririvik.features.login.data

/**
 * El registro fue rechazado porque el correo o el usuario ya estan ocupados.
 */
class AccountAlreadyExistsException : RuntimeException()
