package com.syronia.medicineshots.domain.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.daysUntil
import kotlinx.serialization.Serializable

/**
 * Calendar schedule: start date, times of day, recurrence and end condition,
 * interpreted in the given time zone. Serializable for persistence.
 */
@Serializable
data class Schedule(
    val zone: String,                          // time zone id
    val startDate: LocalDate,
    val timesOfDay: List<LocalTime>,
    val recurrence: Recurrence,
    val end: EndCondition = EndCondition.Never,
)

/**
 * The anchor is only read by EveryNDays, including when it is nested inside AllOf or AnyOf.
 */
fun Recurrence.isActiveOn(date: LocalDate, anchor: LocalDate): Boolean = when (this) {
    is Recurrence.Daily -> true
    is Recurrence.EveryNDays -> {
        val diff = anchor.daysUntil(date) // can be negative if date < anchor
        // A date before the anchor never fires; a non-positive interval never fires. With interval
        // 3 and anchor on the 1st, the 1st, 4th and 7th fire.
        interval > 0 && diff >= 0 && diff % interval == 0
    }
    is Recurrence.DaysOfWeek -> date.dayOfWeek in days
    is Recurrence.DaysOfMonth -> date.day in days
    // Empty sets never fire.
    is Recurrence.AllOf -> rules.isNotEmpty() && rules.all { it.isActiveOn(date, anchor) }
    is Recurrence.AnyOf -> rules.isNotEmpty() && rules.any { it.isActiveOn(date, anchor) }
}
