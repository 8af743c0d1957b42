package com.syronia.medicineshots.domain.schedule

import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.domain.model.isActiveOn
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

/**
 * Pure: computes the next fire instant of a [Schedule] strictly after [after].
 * Never returns a past fire.
 *
 * [occurrencesSoFar] is how many fires have already happened for this schedule;
 * used against [EndCondition.AfterOccurrences]. Returns null when the series is
 * exhausted (end condition hit or no future fire within the lookahead bound).
 */
class NextFireCalculator {
    fun nextFire(schedule: Schedule, after: Instant, occurrencesSoFar: Int = 0): Instant? {
        // Times are resolved in the schedule's own zone, so daylight-saving shifts move the
        // resulting instants.
        val zone = TimeZone.of(schedule.zone)

        when (val end = schedule.end) {
            is EndCondition.AfterOccurrences ->
                if (occurrencesSoFar >= end.count) return null
            is EndCondition.OnDate,
            EndCondition.Never,
            -> Unit
        }

        // With no times of day, no day could ever produce a fire.
        if (schedule.timesOfDay.isEmpty()) return null

        val anchor = schedule.startDate
        val afterLocal = after.toLocalDateTime(zone)
        // The search never starts before the anchor, so EveryNDays never sees a negative day
        // difference.
        var date = maxOf(anchor, afterLocal.date)
        val times = schedule.timesOfDay.sorted()

        repeat(MAX_DAYS_LOOKAHEAD) {
            // The end date itself still fires; only dates after it stop the series.
            if (schedule.end.let { it is EndCondition.OnDate && date > it.date }) return null
            if (schedule.recurrence.isActiveOn(date, anchor)) {
                for (t in times) {
                    val candidate = LocalDateTime(date, t).toInstant(zone)
                    // The comparison is strict, so a fire equal to the given instant is skipped.
                    // With times 08:00 and 20:00 and an instant of 08:00 on that day, 20:00 is
                    // returned.
                    if (candidate > after) return candidate
                }
            }
            date = date.plus(1, DateTimeUnit.DAY)
        }
        // No occurrence within ~10 years → treat as exhausted rather than
        // looping forever.
        return null
    }

    private companion object {
        // ~10 years of daily steps; bounds the worst case and each loop's cost.
        const val MAX_DAYS_LOOKAHEAD = 3660
    }
}
