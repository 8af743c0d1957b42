/*
 * Shows the four permissions a nag relies on and offers a way to grant each one that is still
 * missing. statusOf reads the four checks into a list in a fixed order. PermissionsScreen keeps
 * that list in state and reads it by index for the rows. The list is read again after a
 * runtime-permission dialog closes and on every resume, so the rows stay current. Each Item row
 * shows "Allowed" when its flag is true. Otherwise it shows a button that either launches the
 * system permission dialog or opens a settings page for this package.
 */
package com.syronia.medicineshots.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.syronia.medicineshots.ui.components.ScreenHeader

/** Notifications, exact alarms, full-screen nags and camera, in that order. */
private fun statusOf(ctx: Context) = listOf(
    NagPermissions.hasNotifications(ctx),
    NagPermissions.canScheduleExact(ctx),
    NagPermissions.canUseFullScreenIntent(ctx),
    NagPermissions.hasCamera(ctx),
)

/** Each permission a nag relies on, with a way to grant the ones still missing. */
@Composable
fun PermissionsScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // remember keeps the list across recompositions, and its first value is read once, when the
    // screen enters composition.
    var granted by remember { mutableStateOf(statusOf(ctx)) }
    // Settings pages report nothing back, so the status is read again on every return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { granted = statusOf(ctx) }
    // One launcher serves both runtime permissions, notifications and camera. Its result is
    // ignored and the whole list is read again, so a grant or a denial of either one refreshes all
    // four rows.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = statusOf(ctx) }
    // The "package:" URI points the settings page at this app. FLAG_ACTIVITY_NEW_TASK lets
    // startActivity work even when ctx is not an Activity context.
    fun openSettings(action: String) =
        ctx.startActivity(Intent(action, Uri.parse("package:${ctx.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader("Setup", onBack)
            Spacer(Modifier.height(8.dp))
            Text(
                "A nag has to reach you on time and take over the screen until the dose is done. These let it.",
                style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The indexes follow statusOf's order: 0 notifications, 1 exact alarms, 2 full-screen
            // nags, 3 camera. Below Android 13 (TIRAMISU) the tap does nothing, because
            // POST_NOTIFICATIONS is only a runtime permission from that version on.
            Item("Notifications", "So a nag can show up at its time.", granted[0], "Allow notifications") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ask.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            // This opens the exact-alarm settings page. The page sends no result back, so the
            // change shows up through the ON_RESUME re-read.
            Item("Exact alarms", "So a nag fires on the minute.", granted[1], "Allow exact alarms") {
                openSettings(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            }
            // The full-screen-intent settings page exists only from Android 14 (UPSIDE_DOWN_CAKE)
            // on. On older versions this tap does nothing.
            Item("Full-screen nags", "So a nag can take over the screen.", granted[2], "Allow full-screen nags") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) openSettings(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
            }
            Item("Camera", "So a loved one's dose can be proven with a photo.", granted[3], "Allow camera") {
                ask.launch(Manifest.permission.CAMERA)
            }
            Spacer(Modifier.height(24.dp))
            // The closing button leaves through the same onBack as the header's back button.
            Button(onClick = onBack, modifier = Modifier.fillMaxWidth().height(52.dp), content = doneLabel)
        }
    }
}

@Composable
private fun Item(title: String, why: String, granted: Boolean, action: String, onGrant: () -> Unit) {
    // Each row brings its own 16 dp gap above it, so callers put no spacing between rows.
    Spacer(Modifier.height(16.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width that is left, which pushes the status
        // label or the button to the end edge.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(why, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (granted) Text("Allowed", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        else OutlinedButton(onClick = onGrant) { Text(action) }
    }
}
