package com.syronia.medicineshots.app

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.syronia.medicineshots.R
import com.syronia.medicineshots.nag.NagActivity
import com.syronia.medicineshots.widget.MedicineWidgetProvider
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 16: the placed widget shows the next dose, toggles month/week, and wears the alarm skin while a nag rings. */
@RunWith(RobolectricTestRunner::class)
class WidgetJobTest {
    private val host = NagHost(RuntimeEnvironment.getApplication())
    private val widgets = shadowOf(AppWidgetManager.getInstance(host.app))
    private val provider = ComponentName(host.app, MedicineWidgetProvider::class.java)
    /**
     * Any id works because it is bound to the provider here.
     */
    private val id = 7

    /**
     * Both !! throw while the widget has no view yet or lacks the part; shows() catches that.
     */
    private fun view(part: Int): View = widgets.getViewFor(id)!!.findViewById(part)!!
    private fun text(part: Int) = (view(part) as TextView).text.toString()

    /** Waits until the widget (rendered off the main thread) shows [label] and a detail starting with [detail]. */
    private fun shows(label: String, detail: String) {
        // runCatching turns "not rendered yet" into false rather than ending the wait.
        settle { runCatching { text(R.id.next_label) == label && text(R.id.next_detail).startsWith(detail) }.getOrDefault(false) }
        // The assertions repeat the condition because settle gives up quietly.
        assertEquals(label, text(R.id.next_label))
        assertTrue(text(R.id.next_detail), text(R.id.next_detail).startsWith(detail))
    }

    /** The widget's minute tick comes due. */
    private fun tick() = host.alarmManager.fireAlarm(
        host.alarmManager.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action!!.endsWith("WIDGET_TICK") },
    )

    @Test
    fun thePlacedWidgetShowsTheNextDoseTogglesItsCalendarAndRingsWithTheNag() {
        // The widget renders through background work, which has to be running before the first
        // update broadcast.
        host.startWorkManager()
        // Placed on the home screen while signed out: it asks for a sign-in.
        widgets.bindAppWidgetId(id, provider)
        // The update broadcast the launcher sends when a widget is placed.
        host.app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)),
        )
        // Labels carry two leading spaces as rendered; an empty detail matches any text.
        shows("  Sign in to see your doses", "")

        val me = signIn("+15550016001", username = "bob")
        // Aspirin is due 2 hours from now and Vitamin D 5 hours, so Aspirin is the next dose.
        host.nagger("aspirin", "Aspirin", me, me, Clock.System.now() + 2.hours)
        host.nagger("vitd", "Vitamin D", me, me, Clock.System.now() + 5.hours)
        // New naggers reach the widget only at the next tick.
        tick()
        shows("  Next dose in", "  Aspirin · ")
        // The toggle names the view it switches to, so "week ›" means the month is showing.
        settle { text(R.id.toggle) == "week ›" }
        assertEquals("week ›", text(R.id.toggle))

        // The person taps the toggle: week view, then back to month.
        view(R.id.toggle).performClick()
        settle { text(R.id.toggle) == "month ›" }
        assertEquals("month ›", text(R.id.toggle))
        view(R.id.toggle).performClick()
        settle { text(R.id.toggle) == "week ›" }
        assertEquals("week ›", text(R.id.toggle))

        // Aspirin rings: at the next tick the widget takes the alarm skin and a tap opens the nag.
        host.ring("aspirin")
        tick()
        shows("  Time to take", "  Aspirin")
        val root = view(R.id.widget_root)
        assertEquals(R.drawable.widget_bg_alarm, shadowOf(root.background).createdFromResId)
        root.performClick()
        // Tapping the root in the alarm skin starts NagActivity.
        assertEquals(NagActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
    }
}
