package com.syronia.medicineshots.domain.model

import kotlinx.datetime.DayOfWeek
import kotlinx.serialization.Serializable

/**
 * Describes when a schedule fires.
 */
@Serializable
sealed interface Recurrence {

    /** Fire every day. */
    @Serializable
    data object Daily : Recurrence

    /** Fire every [interval] days. */
    @Serializable
    data class EveryNDays(val interval: Int) : Recurrence

    /** Fire on the given days of the week. */
    @Serializable
    data class DaysOfWeek(val days: Set<DayOfWeek>) : Recurrence

    /** Fire on specific calendar days of the month. */
    @Serializable
    data class DaysOfMonth(val days: Set<Int>) : Recurrence

    /** Fire only when every rule matches (logical AND). */
    @Serializable
    data class AllOf(val rules: List<Recurrence>) : Recurrence

    /** Fire when at least one rule matches (logical OR). */
    @Serializable
    data class AnyOf(val rules: List<Recurrence>) : Recurrence
}
