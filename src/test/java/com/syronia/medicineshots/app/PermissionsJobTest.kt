/*
 * Walks the setup screen, reached from the home menu, and answers each request the system would
 * normally answer. Runtime permissions go through answer. Exact alarms are handled by setting
 * ShadowAlarmManager's flag and cycling the activity's lifecycle. Full-screen access is checked
 * only by the settings page the screen asks for. A permission shows as allowed once its "Allow …"
 * label is gone.
 */
package com.syronia.medicineshots.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Job 13: the setup screen asks for each permission a nag needs and shows what is allowed. */
@RunWith(RobolectricTestRunner::class)
class PermissionsJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Scrolls first, for buttons that may sit below the visible area.
     */
    private fun tapBelow(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** The system's permission dialog answers the request the screen made. */
    private fun answer(activity: Activity, grant: Boolean) {
        // The screen's request appears as an activity started for a result, carrying the requested
        // permission names.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        val names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Permissions are granted before the result is delivered, so any check the screen makes on
        // receiving it already sees the new state.
        if (grant) shadowOf(app).grantPermissions(*names)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The results array has one entry per requested name, all set to the same grant or denial.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result }))
    }

    @Test
    fun grantsWhatIsMissingAndShowsItAllowed() {
        signIn("+15550001111", username = "alice")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            compose.waitForText("Add medicine")
            tap("☰")
            compose.waitForText("Setup")
            tap("Setup")
            compose.waitForText("Allow notifications")
            compose.onNodeWithText("Allow camera").assertExists()

            tapBelow("Allow camera")
            answer(activity, grant = false)
            compose.waitForIdle()
            // After a denial, the camera button must still be offered.
            compose.onNodeWithText("Allow camera").assertExists()
            tapBelow("Allow camera")
            answer(activity, grant = true)
            tapBelow("Allow notifications")
            answer(activity, grant = true)
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Allow camera").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Allow notifications").assertDoesNotExist()

            tapBelow("Allow exact alarms")
            // Exact alarms are not a runtime permission: the screen opens this settings action
            // instead of a dialog.
            assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).nextStartedActivity.action)
            ShadowAlarmManager.setCanScheduleExactAlarms(true)
            scenario.moveToState(Lifecycle.State.STARTED)
            // Going from STARTED back to RESUMED replays a return from the settings page, so the
            // screen can see the new exact-alarm flag.
            scenario.moveToState(Lifecycle.State.RESUMED)
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Allow exact alarms").fetchSemanticsNodes().isEmpty() }

            // Robolectric has no switch for full-screen access: the host only sees its settings page asked for.
            tapBelow("Allow full-screen nags")
            assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(app).nextStartedActivity.action)
            // Three "Allowed" labels, one per permission granted above; full-screen access has no
            // shadow switch to flip.
            assertEquals(3, compose.onAllNodesWithText("Allowed").fetchSemanticsNodes().size)
            tapBelow("Done")
            compose.waitForText("Add medicine")
        }
    }
}
