/*
 * Defines an unchecked exception that carries no message or cause.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubCreditPurchaseChangedException : RuntimeException()
