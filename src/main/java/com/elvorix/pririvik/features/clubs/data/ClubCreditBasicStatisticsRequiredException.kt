/*
 * Unchecked exception with no message or cause, so throwing methods need not declare it.
 */
package com.elvorix.pririvik.features.clubs.data

class ClubCreditBasicStatisticsRequiredException : RuntimeException()
