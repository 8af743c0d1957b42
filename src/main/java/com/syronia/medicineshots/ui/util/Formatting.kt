/*
 * Turns times, instants and recurrence rules into short display strings. The time parts are
 * zero-padded to two digits. formatNextFire reads the system time zone and the current clock to
 * label a date "Today", "Tomorrow" or with weekday, day and month. describe works through a
 * Recurrence recursively, so nested AllOf and AnyOf rules join their parts with " & " or " or ".
 */
package com.syronia.medicineshots.ui.util

import com.syronia.medicineshots.domain.model.Recurrence
import java.util.Locale
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

fun LocalTime.formatHm(): String =
    "%02d:%02d".format(hour, minute)

/**
 * A compact "next fire" description, e.g. "Today 09:00", "Tomorrow 09:00",
 * "Fri 4 Dec 09:00".
 */
fun Instant.formatNextFire(): String {
    val zone = TimeZone.currentSystemDefault()
    val local = toLocalDateTime(zone)
    val time = "%02d:%02d".format(local.hour, local.minute)
    // Today's date is taken in the same zone as the target, so a fire at 00:30 tonight reads
    // "Tomorrow 00:30".
    val today = Clock.System.now().toLocalDateTime(zone).date
    val targetDate = local.date
    return when (targetDate) {
        today -> "Today $time"
        today.plus(1, DateTimeUnit.DAY) -> "Tomorrow $time"
        else -> {
            // Labels come from enum names, not the locale: FRIDAY gives "Fri" and DECEMBER gives
            // "Dec".
            val dow = local.dayOfWeek.name.lowercase()
                .replaceFirstChar { it.uppercase() }.take(3)
            val month = local.month.name.lowercase()
                .replaceFirstChar { it.uppercase() }.take(3)
            "$dow ${local.day} $month $time"
        }
    }
}

/** A short human summary of a [Recurrence]. */
fun Recurrence.describe(): String = when (this) {
    Recurrence.Daily -> "Every day"
    is Recurrence.EveryNDays ->
        if (interval == 1) "Every day" else "Every $interval days"
    is Recurrence.DaysOfWeek ->
        days.sortedBy { it.ordinal }.joinToString(", ") {
            it.name.lowercase().replaceFirstChar { c -> c.uppercase() }.take(3)
        }
    is Recurrence.DaysOfMonth ->
        "Days " + days.sorted().joinToString(", ")
    is Recurrence.AllOf -> rules.joinToString(" & ") { it.describe() }
    is Recurrence.AnyOf -> rules.joinToString(" or ") { it.describe() }
}
