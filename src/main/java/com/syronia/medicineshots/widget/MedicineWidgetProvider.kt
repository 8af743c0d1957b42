/*
 * Builds a home-screen widget that shows the signed-in account's reminder doses as a next-dose
 * line, an adherence calendar and a timeline for today. Each update loads one snapshot of the
 * account's nags and naggers from Hilt-provided repositories, works out the figures for every
 * section from that snapshot, and pushes a single RemoteViews to every placed widget instance. A
 * shared-preferences value picks the month or week calendar, and a broadcast from the toggle
 * button flips it. A one-shot alarm is rescheduled at each tick so that the widget is refreshed
 * about once a minute until the last instance is removed.
 */
package com.syronia.medicineshots.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews

import com.syronia.medicineshots.R
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.domain.model.isActiveOn
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.nag.NagActivity
import com.google.firebase.auth.FirebaseAuth

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

/**
 * Home-screen widget. Three read-only sections — next dose (with a live
 * countdown), an adherence calendar (month or week), and today's timeline.
 * Month↔week toggles via a view-state pref; a self-rescheduling alarm
 * re-renders it every minute. Rendering lives in [WidgetRenderer].
 */
class MedicineWidgetProvider : AppWidgetProvider() {

    /**
     * The system creates the provider itself, so it cannot receive constructor injection; these
     * accessors fetch the singleton-scoped dependencies from the application component at runtime.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Deps {
        fun auth(): FirebaseAuth
        fun nagRepo(): NagRepository
        fun naggerRepo(): NaggerRepository
        fun medicineRepo(): MedicineRepository
    }

    /**
     * The tick is scheduled before any rendering starts, so a slow or failing build does not break
     * the once-a-minute chain.
     */
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        scheduleTick(context)
        val pending = goAsync()
        // goAsync keeps the broadcast alive while repository reads suspend on a background
        // dispatcher; the same views object is applied to every id.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            try {
                val views = buildViews(context)
                ids.forEach { manager.updateAppWidget(it, views) }
            } finally {
                // Runs in finally so the pending broadcast is always released, even if loading or
                // rendering throws.
                pending.finish()
            }
        }
    }

    /**
     * Sets the skin, the next-dose line, the calendar and the timeline from one load of data; both
     * the calendar and the timeline read that same nag and nagger snapshot.
     */
    private suspend fun buildViews(context: Context): RemoteViews {
        val deps = EntryPointAccessors.fromApplication(context, Deps::class.java)
        val views = RemoteViews(context.packageName, R.layout.widget_medicine)
        views.setImageViewBitmap(
            R.id.widget_title, WidgetRenderer.renderTitle(context, "MedicineShots", BROWN, 15f),
        )

        // With no signed-in user the widget shows only a prompt, and the data sections are hidden
        // so no stale content stays visible.
        val uid = deps.auth().currentUser?.uid
        if (uid == null) {
            views.setTextViewText(R.id.next_label, "  Sign in to see your doses")
            listOf(R.id.countdown, R.id.next_detail, R.id.calendar, R.id.timeline)
                .forEach { views.setViewVisibility(it, View.GONE) }
            return views
        }

        val account = AccountId(uid)
        // first() takes the current emission of each stream once and then stops collecting, so
        // every section is drawn from the same snapshot.
        val nags = deps.nagRepo().observeForTarget(account).first()
        val naggers = deps.naggerRepo().observeForTarget(account).first()
        val now = Clock.System.now()
        val tz = TimeZone.currentSystemDefault()
        val nowLdt = now.toLocalDateTime(tz)
        val today = nowLdt.date
        // Minutes since local midnight, for example 14:30 gives 870; the timeline and the week
        // bars both use it.
        val nowMin = nowLdt.hour * 60 + nowLdt.minute

        // Only the first FIRING nag in list order drives the alarm skin, even if several are
        // firing.
        val firing = nags.firstOrNull { it.state == NagState.FIRING }

        // A FIRING reminder takes over the whole widget: alarm skin and white
        // text, "Time to take <med>" in place of the countdown, and a tap
        // that opens the live reminder screen instead of the app.
        val highlight = if (firing != null) R.drawable.widget_bg_alarm else R.drawable.widget_bg
        views.setInt(R.id.widget_root, "setBackgroundResource", highlight)
        val warm = if (firing != null) WHITE else DARK
        val heading = if (firing != null) WHITE else BROWN
        views.setImageViewBitmap(
            R.id.widget_title, WidgetRenderer.renderTitle(context, "MedicineShots", heading, 15f),
        )
        views.setTextColor(R.id.next_label, warm)
        views.setTextColor(R.id.next_detail, warm)
        views.setTextColor(R.id.toggle, heading)
        // The distinct request codes (0, 1, 2, 3) keep this provider's PendingIntents separate, so
        // FLAG_UPDATE_CURRENT replaces only the intent with the same code.
        views.setOnClickPendingIntent(
            R.id.widget_root,
            if (firing != null) {
                PendingIntent.getActivity(
                    context, 2,
                    Intent(context, NagActivity::class.java).apply {
                        // The tap starts from outside an activity and needs NEW_TASK; CLEAR_TASK
                        // makes the reminder screen start a fresh task.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("nagId", firing.id.value)
                        putExtra("naggerId", firing.naggerId.value)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            } else {
                PendingIntent.getActivity(
                    context, 0,
                    context.packageManager.getLaunchIntentForPackage(context.packageName),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            },
        )

        // Next dose: scheduled and still in the future.
        val next = nags
            .filter { it.state == NagState.SCHEDULED && it.scheduledFor > now }
            .minByOrNull { it.scheduledFor }

        if (firing != null) {
            val nagger = deps.naggerRepo().get(firing.naggerId)
            // Missing nagger or medicine records fall back to generic wording instead of failing
            // the update.
            val med = nagger?.let { deps.medicineRepo().get(it.medicineId) }?.name ?: "your medicine"
            views.setTextViewText(R.id.next_label, "  Time to take")
            views.setViewVisibility(R.id.countdown, View.GONE)
            views.setViewVisibility(R.id.next_detail, View.VISIBLE)
            views.setTextViewText(R.id.next_detail, "  $med")
        } else if (next == null) {
            views.setTextViewText(R.id.next_label, "  No upcoming doses")
            views.setViewVisibility(R.id.countdown, View.GONE)
            views.setViewVisibility(R.id.next_detail, View.GONE)
        } else {
            val nagger = deps.naggerRepo().get(next.naggerId)
            val med = nagger?.let { deps.medicineRepo().get(it.medicineId) }?.name ?: "medicine"
            // diffMs is positive in practice because the nag was picked only if it lies after now;
            // integer division truncates, so 4 min 59 s gives minutes = 4.
            val current = System.currentTimeMillis()
            val diffMs = next.scheduledFor.toEpochMilliseconds() - current
            val minutes = diffMs / 60_000L

            views.setTextViewText(R.id.next_label, "  Next dose in")
            views.setViewVisibility(R.id.countdown, View.VISIBLE)
            views.setChronometerCountDown(R.id.countdown, true)
            // The chronometer base uses the elapsed-realtime clock, so the remaining wall-clock
            // time is added to the current elapsedRealtime; in countdown mode it then ticks down
            // on its own between widget updates.
            views.setChronometer(
                R.id.countdown,
                SystemClock.elapsedRealtime() + diffMs,
                "  %s",
                true,
            )
            views.setTextColor(
                R.id.countdown,
                when {
                    // Thresholds use the truncated minutes, for example 5 min 59 s left is 5 and
                    // shows red, and 15 minutes shows orange.
                    minutes <= 5L -> RED
                    minutes <= 20L -> ORANGE
                    else -> DARK
                },
            )
            val nextLdt = next.scheduledFor.toLocalDateTime(tz)
            val time = "%02d:%02d".format(nextLdt.hour, nextLdt.minute)
            val day = relativeDay(nextLdt.date, today)
            // The time starts right after the medicine name and separator; its offset is recorded
            // so that only the time gets the bold span.
            val detailText = SpannableStringBuilder("  $med · ")
            val timeStart = detailText.length
            detailText.append(time)
            // EXCLUSIVE_EXCLUSIVE stops the span from growing over the day label appended
            // afterwards.
            detailText.setSpan(
                StyleSpan(Typeface.BOLD),
                timeStart,
                detailText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // relativeDay returns an empty string for today, so a dose later today shows only the
            // time.
            if (day.isNotEmpty()) detailText.append(" $day")
            views.setViewVisibility(R.id.next_detail, View.VISIBLE)
            views.setTextViewText(R.id.next_detail, detailText)
        }

        // Calendar: adherence per day, monthly by default.
        val adherence = adherenceByDate(nags, tz)
        // Month is the default whenever the preference is absent or holds any value other than
        // "week".
        val weekMode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_VIEW, "month") == "week"
        views.setViewVisibility(R.id.calendar, View.VISIBLE)
        if (weekMode) {
            views.setImageViewBitmap(
                R.id.calendar,
                WidgetRenderer.renderWeek(context, weekBars(today, nowMin, adherence, nags, naggers, tz)),
            )
            views.setTextViewText(R.id.toggle, "month ›")
        } else {
            views.setImageViewBitmap(
                R.id.calendar,
                WidgetRenderer.renderMonth(context, monthCells(today, adherence)),
            )
            views.setTextViewText(R.id.toggle, "week ›")
        }
        // The toggle broadcasts back to this provider, which onReceive handles as ACTION_TOGGLE.
        views.setOnClickPendingIntent(
            R.id.toggle,
            PendingIntent.getBroadcast(
                context, 1,
                Intent(context, MedicineWidgetProvider::class.java).setAction(ACTION_TOGGLE),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        )

        // Today's timeline: logged doses plus the scheduled doses still to come.
        views.setViewVisibility(R.id.timeline, View.VISIBLE)
        // Passing today as both the target date and today means the timeline includes logged doses
        // plus upcoming doses after nowMin.
        views.setImageViewBitmap(
            R.id.timeline,
            WidgetRenderer.renderTimeline(context, nowMin, medMarks(today, today, nowMin, nags, naggers, tz)),
        )
        return views
    }

    /** Handles the month/week toggle and the per-minute tick. */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_TOGGLE -> {
                val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                val current = prefs.getString(KEY_VIEW, "month")
                // Any stored value other than "week", a missing one included, flips to "week".
                prefs.edit().putString(KEY_VIEW, if (current == "week") "month" else "week").apply()
                MedicineWidget.refresh(context)
            }
            // The alarm fires only once, so each tick sets the next one before asking for a
            // refresh.
            ACTION_TICK -> {
                scheduleTick(context)
                MedicineWidget.refresh(context)
            }
            else -> super.onReceive(context, intent)
        }
    }

    /**
     * The tick chain starts when the first instance is placed and is cancelled when the last one
     * is removed.
     */
    override fun onEnabled(context: Context) = scheduleTick(context)

    override fun onDisabled(context: Context) = cancelTick(context)

    /** Re-render on the next wall-clock minute, as long as a widget is placed. */
    private fun scheduleTick(context: Context) {
        // With no placed instances the method returns without scheduling, which ends the tick
        // chain.
        val mgr = AppWidgetManager.getInstance(context) ?: return
        if (mgr.getAppWidgetIds(ComponentName(context, MedicineWidgetProvider::class.java)).isEmpty()) return
        val alarm = context.getSystemService(AlarmManager::class.java) ?: return
        // Rounds up to the next whole minute, for example 125,000 ms gives (2 + 1) × 60,000 =
        // 180,000.
        val next = (System.currentTimeMillis() / 60_000L + 1L) * 60_000L
        val pi = tickPendingIntent(context)
        // Prefer an exact tick for the live countdown; fall back to an inexact
        // alarm if exact alarms aren't allowed or scheduling fails.
        val exact = alarm.canScheduleExactAlarms()
        // RTC uses wall-clock time and does not wake the device, so ticks can arrive late while it
        // sleeps; if setExact throws, a plain set is used instead.
        runCatching {
            if (exact) alarm.setExact(AlarmManager.RTC, next, pi)
            else alarm.set(AlarmManager.RTC, next, pi)
        }.onFailure { alarm.set(AlarmManager.RTC, next, pi) }
    }

    /**
     * Cancelling works because tickPendingIntent builds an intent that matches the one used to
     * schedule, with the same request code and action.
     */
    private fun cancelTick(context: Context) {
        context.getSystemService(AlarmManager::class.java)?.cancel(tickPendingIntent(context))
    }

    private fun tickPendingIntent(context: Context) = PendingIntent.getBroadcast(
        context, 3,
        Intent(context, MedicineWidgetProvider::class.java).setAction(ACTION_TICK),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    // -- derivation from the loaded doses -------------------------------------

    /** date → [taken, missed]. */
    private fun adherenceByDate(nags: List<Nag>, tz: TimeZone): Map<LocalDate, IntArray> {
        // Every date that has any nag gets an entry, and scheduled or firing nags leave it at [0,
        // 0].
        val out = HashMap<LocalDate, IntArray>()
        for (nag in nags) {
            val date = nag.scheduledFor.toLocalDateTime(tz).date
            val counts = out.getOrPut(date) { intArrayOf(0, 0) }
            when (nag.state) {
                NagState.CONFIRMED -> counts[0]++
                NagState.MISSED -> counts[1]++
                else -> Unit
            }
        }
        return out
    }

    /**
     * Returns the cell kind plus the missed share; for example 3 taken and 1 missed gives PARTIAL
     * with 0.25.
     */
    private fun classifyPast(taken: Int, missed: Int): Pair<WidgetRenderer.CellKind, Float> = when {
        taken + missed == 0 -> WidgetRenderer.CellKind.NO_DOSE to 0f
        missed == 0 -> WidgetRenderer.CellKind.ALL_TAKEN to 0f
        taken == 0 -> WidgetRenderer.CellKind.ALL_MISSED to 1f
        else -> WidgetRenderer.CellKind.PARTIAL to missed.toFloat() / (taken + missed)
    }

    /** Always a fixed 6-row grid (42 cells, days outside the month as blanks), so the widget keeps the same height every month. */
    private fun monthCells(
        today: LocalDate,
        adherence: Map<LocalDate, IntArray>,
    ): List<WidgetRenderer.MonthCell> {
        // The day count is the last day of the month, found by going to the first of the next
        // month and stepping back one day.
        val first = LocalDate(today.year, today.month, 1)
        val daysInMonth = first.plus(1, DateTimeUnit.MONTH)
            .minus(1, DateTimeUnit.DAY).day
        // dayOfWeek.isoDayNumber: Mon=1 … Sun=7; % 7 maps Sunday to first-cell
        // index 0.
        val firstCol = first.dayOfWeek.isoDayNumber % 7
        // For a month starting on a Wednesday, firstCol is 3 % 7 = 3, so slot 3 holds day 1 and
        // slots 0 to 2 are blanks.
        return (0 until 42).map { slot ->
            val dayNum = slot - firstCol + 1
            if (dayNum in 1..daysInMonth) {
                val date = LocalDate(today.year, today.month, dayNum)
                when {
                    // Today is shown unfilled because its doses may still be pending; only earlier
                    // days are classified.
                    date == today -> WidgetRenderer.MonthCell(
                        dayNum, WidgetRenderer.CellKind.NO_DOSE, 0f, isToday = true,
                    )
                    date > today -> WidgetRenderer.MonthCell(
                        dayNum, WidgetRenderer.CellKind.FUTURE, 0f, isToday = false,
                    )
                    else -> {
                        val counts = adherence[date] ?: intArrayOf(0, 0)
                        val (kind, fraction) = classifyPast(counts[0], counts[1])
                        WidgetRenderer.MonthCell(dayNum, kind, fraction, isToday = false)
                    }
                }
            } else {
                // Slots outside the month use day number 0 and carry no adherence.
                WidgetRenderer.MonthCell(0, WidgetRenderer.CellKind.OTHER_MONTH, 0f, false)
            }
        }
    }

    private fun weekBars(
        today: LocalDate,
        nowMin: Int,
        adherence: Map<LocalDate, IntArray>,
        nags: List<Nag>,
        naggers: List<Nagger>,
        tz: TimeZone,
    ): List<WidgetRenderer.WeekBar> {
        // Steps back to the Sunday that starts the week, for example 3 days from a Wednesday and 0
        // days from a Sunday.
        val sunday = today.minus(today.dayOfWeek.isoDayNumber % 7, DateTimeUnit.DAY)
        return (0..6).map { i ->
            val date = sunday.plus(i, DateTimeUnit.DAY)
            val isToday = date == today
            val marks = medMarks(date, today, nowMin, nags, naggers, tz)
            // Only past days get adherence colour; future days and today keep only their dose
            // marks.
            val (kind, fraction) = when {
                date > today -> WidgetRenderer.CellKind.FUTURE to 0f
                // Matches the calendar grid: today gets no adherence fill.
                isToday -> WidgetRenderer.CellKind.NO_DOSE to 0f
                else -> {
                    val counts = adherence[date] ?: intArrayOf(0, 0)
                    classifyPast(counts[0], counts[1])
                }
            }
            // progressFraction is set only for today, for example 18:00 gives 1080 / 1440 = 0.75.
            WidgetRenderer.WeekBar(
                dayOfMonth = date.day,
                kind = kind,
                fraction = fraction,
                isToday = isToday,
                meds = marks,
                progressFraction = if (isToday) nowMin / 1440f else null,
            )
        }
    }

    /** Logged (taken/missed) doses for a day; for today and later days, plus
     *  the scheduled times without a record as upcoming marks (today only
     *  those not yet passed). */
    private fun medMarks(
        date: LocalDate,
        today: LocalDate,
        nowMin: Int,
        nags: List<Nag>,
        naggers: List<Nagger>,
        tz: TimeZone,
    ): List<WidgetRenderer.MedMark> {
        // Only confirmed and missed nags count as logged, placed at their local scheduled minute;
        // firing or scheduled nags are not included here.
        val logged = nags
            .filter {
                it.scheduledFor.toLocalDateTime(tz).date == date &&
                    (it.state == NagState.CONFIRMED || it.state == NagState.MISSED)
            }
            .map {
                val ldt = it.scheduledFor.toLocalDateTime(tz)
                WidgetRenderer.MedMark(
                    minuteOfDay = ldt.hour * 60 + ldt.minute,
                    state = if (it.state == NagState.CONFIRMED) WidgetRenderer.MedState.TAKEN else WidgetRenderer.MedState.MISSED,
                )
            }
        // Past days: logged marks only.
        if (date < today) return logged
        // Upcoming times are matched against logged times by minute only, so a logged dose at
        // 08:00 hides any scheduled 08:00 dose on that date.
        val loggedMinutes = logged.map { it.minuteOfDay }.toSet()
        // For a future date the first condition is always false, so every scheduled minute is
        // kept; for today at nowMin 600, a 10:00 dose (600) is dropped.
        val unlogged = scheduleMinutes(naggers, date).filter {
            // Today, skip times that have already passed; always skip
            // times that already have a logged mark.
            !(date <= today && it <= nowMin) && it !in loggedMinutes
        }
        return logged + unlogged.map { WidgetRenderer.MedMark(it, WidgetRenderer.MedState.UPCOMING) }
    }

    /** Distinct dose minutes scheduled for a date across active naggers. */
    private fun scheduleMinutes(naggers: List<Nagger>, date: LocalDate): List<Int> =
        naggers.filter { it.active && scheduleActiveOn(it.schedule, date) }
            .flatMap { nagger -> nagger.schedule.timesOfDay.map { it.hour * 60 + it.minute } }
            .distinct().sorted()

    /** Whether a schedule shows up on a given date, per its recurrence + end. */
    private fun scheduleActiveOn(schedule: Schedule, date: LocalDate): Boolean {
        // The start date and an OnDate end date both count as inclusive; end conditions of other
        // kinds are not checked here.
        if (date < schedule.startDate) return false
        val end = schedule.end
        if (end is EndCondition.OnDate && date > end.date) return false
        return schedule.recurrence.isActiveOn(date, schedule.startDate)
    }

    /**
     * For example, today plus one day gives "(tomorrow)", dates up to six days ahead give a
     * capitalised weekday name, and later dates give a two-digit day and a three-letter month.
     */
    private fun relativeDay(date: LocalDate, today: LocalDate): String = when {
        date == today -> ""
        date == today.plus(1, DateTimeUnit.DAY) -> "(tomorrow)"
        date <= today.plus(6, DateTimeUnit.DAY) -> "(${date.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }})"
        else -> "(${"%02d".format(date.day)} ${date.month.name.take(3).lowercase().replaceFirstChar { it.uppercase() }})"
    }

    /**
     * The action strings must match the ones built in buildViews and tickPendingIntent, and
     * PREFS/KEY_VIEW hold the calendar mode that buildViews and onReceive share.
     */
    companion object {
        private const val ACTION_TOGGLE = "com.syronia.medicineshots.action.WIDGET_TOGGLE"
        private const val ACTION_TICK = "com.syronia.medicineshots.action.WIDGET_TICK"
        private const val PREFS = "medicine_widget"
        private const val KEY_VIEW = "view"
        private const val BROWN = 0xFFA2492E.toInt()
        private const val DARK = 0xFF2B2019.toInt()
        private const val ORANGE = 0xFF7A5A00.toInt()
        private const val RED = 0xFFBA1A1A.toInt()
        private const val WHITE = 0xFFFFFFFF.toInt()
    }
}
