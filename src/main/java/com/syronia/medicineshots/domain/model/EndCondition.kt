/*
 * Models three ways of ending: never, after a number of occurrences, or on a calendar date, with
 * each case serializable.
 */
package com.syronia.medicineshots.domain.model

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * Because the interface is sealed, a when over it can cover all three cases without an else
 * branch.
 */
@Serializable
sealed interface EndCondition {
    @Serializable
    data object Never : EndCondition

    @Serializable
    data class AfterOccurrences(val count: Int) : EndCondition

    @Serializable
    data class OnDate(val date: LocalDate) : EndCondition
}
