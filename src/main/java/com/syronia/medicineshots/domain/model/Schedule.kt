package com.syronia.medicineshots.domain.model

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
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
