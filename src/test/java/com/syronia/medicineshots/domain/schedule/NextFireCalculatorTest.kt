/*
 * Tests the recurrence rules through isActiveOn, and NextFireCalculator.nextFire, over January and
 * March 2025. janDays lists the January days a rule fires on with the anchor on 1 January. sched
 * builds a Schedule that by default is daily, never ends, fires at 08:00 UTC and starts on 1
 * January. nextFire takes a schedule, the instant to search after and, in one test, a count of
 * occurrences already used. It returns the next fire strictly after that instant, or null when the
 * series has none.
 */
package com.syronia.medicineshots.domain.schedule

import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Recurrence.AllOf
import com.syronia.medicineshots.domain.model.Recurrence.AnyOf
import com.syronia.medicineshots.domain.model.Recurrence.DaysOfMonth
import com.syronia.medicineshots.domain.model.Recurrence.DaysOfWeek
import com.syronia.medicineshots.domain.model.Recurrence.EveryNDays
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.domain.model.isActiveOn
import kotlin.time.Instant
import kotlinx.datetime.DayOfWeek.MONDAY
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NextFireCalculatorTest {
    private val jan1 = LocalDate(2025, 1, 1) // a Wednesday; the 6th, 13th, 20th and 27th are Mondays
    private val calc = NextFireCalculator()

    /** January days (1..31) on which [r] fires, with the anchor on 1 January. */
    private fun janDays(r: Recurrence) = (1..31).filter { r.isActiveOn(LocalDate(2025, 1, it), jan1) }

    private fun at(s: String) = Instant.parse(s)

    private fun sched(
        rec: Recurrence = Recurrence.Daily,
        end: EndCondition = EndCondition.Never,
        times: List<LocalTime> = listOf(LocalTime(8, 0)),
        zone: String = "UTC",
        start: LocalDate = jan1,
    ) = Schedule(zone, start, times, rec, end)

    @Test fun everyNDaysCountsFromTheAnchorAndNeverBeforeIt() {
        // A day fires when its distance from 1 January is a multiple of 3: 0, 3, … 30 days on
        // gives the 1st, 4th, … 31st.
        assertEquals(listOf(1, 4, 7, 10, 13, 16, 19, 22, 25, 28, 31), janDays(EveryNDays(3)))
        // 3 days before the anchor is a multiple of the interval, yet it must not fire.
        assertEquals(false, EveryNDays(3).isActiveOn(LocalDate(2024, 12, 29), jan1))
        // An interval of 0 yields no firing day at all.
        assertEquals(emptyList<Int>(), janDays(EveryNDays(0)))
    }

    @Test fun weekdaysAndDaysOfMonth() {
        assertEquals(listOf(6, 13, 20, 27), janDays(DaysOfWeek(setOf(MONDAY))))
        // January has 31 days, so the 31st is included.
        assertEquals(listOf(1, 15, 31), janDays(DaysOfMonth(setOf(1, 15, 31))))
    }

    @Test fun allOfAndAnyOfCombineRulesAndEmptyListsNeverFire() {
        val monday = DaysOfWeek(setOf(MONDAY))
        val the13th = DaysOfMonth(setOf(13))
        // The 13th is the only Monday that is also the 13th; for AnyOf, the union adds nothing
        // beyond the Mondays because the 13th is itself a Monday.
        assertEquals(listOf(13), janDays(AllOf(listOf(monday, the13th))))
        assertEquals(listOf(6, 13, 20, 27), janDays(AnyOf(listOf(monday, the13th))))
        // The anchor reaches EveryNDays nested inside a combination: Mondays an even day count on.
        assertEquals(listOf(13, 27), janDays(AllOf(listOf(EveryNDays(2), monday))))
        // An empty AllOf is not treated as always true: it fires on no day, just like an empty
        // AnyOf.
        assertEquals(emptyList<Int>(), janDays(AllOf(emptyList())) + janDays(AnyOf(emptyList())))
    }

    @Test fun endAfterOccurrencesStopsOnceTheCountIsReached() {
        val s = sched(end = EndCondition.AfterOccurrences(2))
        // With one of two occurrences used, the first 08:00 is still returned.
        assertEquals(at("2025-01-01T08:00:00Z"), calc.nextFire(s, at("2025-01-01T00:00:00Z"), 1))
        // With two used, the limit is reached and there is no next fire.
        assertNull(calc.nextFire(s, at("2025-01-01T00:00:00Z"), 2))
    }

    @Test fun endOnDateStillFiresOnTheEndDate() {
        val s = sched(end = EndCondition.OnDate(LocalDate(2025, 1, 3)))
        // The end date is inclusive: from 09:00 on the 2nd, the next fire is 08:00 on the 3rd.
        assertEquals(at("2025-01-03T08:00:00Z"), calc.nextFire(s, at("2025-01-02T09:00:00Z")))
        // Searching strictly after the end date's last fire leaves nothing.
        assertNull(calc.nextFire(s, at("2025-01-03T08:00:00Z")))
    }

    @Test fun localTimeIsKeptAcrossTheDaylightSavingChange() {
        // Berlin moves from UTC+1 to UTC+2 on 30 March 2025; 08:00 local stays 08:00 local.
        val s = sched(zone = "Europe/Berlin", start = LocalDate(2025, 3, 1))
        // On 29 March, 08:00 at UTC+1 is 07:00Z.
        assertEquals(at("2025-03-29T07:00:00Z"), calc.nextFire(s, at("2025-03-29T00:00:00Z")))
        // On 30 March, 08:00 at UTC+2 is 06:00Z.
        assertEquals(at("2025-03-30T06:00:00Z"), calc.nextFire(s, at("2025-03-29T07:00:00Z")))
    }

    @Test fun aFireEqualToAfterIsSkipped() {
        // The times are given out of order: 20:00 before 08:00.
        val s = sched(times = listOf(LocalTime(20, 0), LocalTime(8, 0)))
        // The fire equal to `after` (08:00) is skipped, which leaves 20:00 the same day.
        assertEquals(at("2025-01-05T20:00:00Z"), calc.nextFire(s, at("2025-01-05T08:00:00Z")))
        // After 20:00 the next fire is 08:00 the following day.
        assertEquals(at("2025-01-06T08:00:00Z"), calc.nextFire(s, at("2025-01-05T20:00:00Z")))
    }

    @Test fun nothingFiresBeforeTheStartDateWhichAnchorsEveryNDays() {
        val jan10 = LocalDate(2025, 1, 10)
        // Searching from 1 January still gives nothing before the 10 January start.
        assertEquals(at("2025-01-10T08:00:00Z"), calc.nextFire(sched(start = jan10), at("2025-01-01T00:00:00Z")))
        val s = sched(rec = EveryNDays(3), start = jan10)
        // Counting from 10 January, the days are the 10th and the 13th, so after the 11th the next
        // fire is the 13th.
        assertEquals(at("2025-01-13T08:00:00Z"), calc.nextFire(s, at("2025-01-11T00:00:00Z")))
    }

    @Test fun noTimesOrNoFiringDayGivesNull() {
        // With no times of day there is nothing to fire, so the result is null.
        assertNull(calc.nextFire(sched(times = emptyList()), at("2025-01-01T00:00:00Z")))
        // A rule that matches no day also gives null.
        assertNull(calc.nextFire(sched(rec = AnyOf(emptyList())), at("2025-01-01T00:00:00Z")))
    }
}
