/*
 * Renders the upgrade-to-Pro screen from four state flows of UpgradeViewModel: tier, busy, error
 * and checkoutUrl. When the view model emits a checkout URL, the screen opens it with a view
 * intent and then reports back through checkoutOpened. Errors are shown as toasts and then handed
 * to clearError. The body takes one of three branches: Pro users see a confirmation; users whose
 * default locale country is not IN see a notice with only a restore button; everyone else sees the
 * price, the feature list, a subscribe button and a restore button, and both buttons are disabled
 * while busy.
 */
package com.syronia.medicineshots.ui.upgrade

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.ui.components.ScreenHeader
import java.util.Locale

private const val CHECKOUT_URL = "https://checkout.example/pay.html"

@Composable
fun UpgradeScreen(onBack: () -> Unit, viewModel: UpgradeViewModel = hiltViewModel()) {
    val tier by viewModel.tier.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val checkoutUrl by viewModel.checkoutUrl.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // Open the checkout page in the browser, then tell the view model it was opened.
    LaunchedEffect(checkoutUrl) {
        // The effect restarts each time checkoutUrl changes to a different value, and a null value
        // does nothing.
        checkoutUrl?.let { url ->
            runCatching {
                // runCatching swallows any exception from startActivity, such as no app handling
                // the URL, so checkoutOpened below runs whether or not the launch succeeded;
                // FLAG_ACTIVITY_NEW_TASK is needed because LocalContext may not be an Activity.
                ctx.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            viewModel.checkoutOpened()
        }
    }

    // Show each error once as a toast, then clear it.
    LaunchedEffect(error) {
        // Keyed on error, so the toast fires only when the value changes to a different non-null
        // message; the toast is built from the current value before clearError is called.
        error?.let { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show(); viewModel.clearError() }
    }

    // padding(inner) comes before verticalScroll so the Scaffold insets stay outside the scrolling
    // area, while the horizontal padding after it applies to the scrolled content.
    Scaffold(containerColor = MaterialTheme.colorScheme.background) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader("Upgrade to Pro", onBack)
            Spacer(Modifier.height(24.dp))

            if (tier == Tier.PRO) {
                Text("You're on Pro 🎉", style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(8.dp))
                Text(
                    "You can nag your loved ones and thus your loved ones can nag you too!",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // return@Column leaves the Column content lambda early, so Pro users get none of
                // the purchase UI below.
                return@Column
            }

            // Only the region of the device's default locale is checked, so "en-IN" passes and
            // "en-US" fails; a locale with no region has an empty country and also fails.
            val inIndia = Locale.getDefault().country.equals("IN", ignoreCase = true)
            if (!inIndia) {
                Text(
                    "Pro isn't available in your region yet",
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "We currently support India only. It's coming to more regions soon.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                // Outside India the only action is restore, which gets onBack, and this button has
                // no busy-based enabled flag.
                TextButton(onClick = { viewModel.restore(onBack) }) { Text("I've already paid") }
                return@Column
            }

            Text("₹100 / year", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(4.dp))
            Text(
                "UPI AutoPay subscription",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))
            listOf(
                "Nag your loved ones — full-screen, un-dismissable dose alarms.",
                "Be nagged by them too, with photo-proof you both can see.",
                "Miss-dose alerts, backlogs and shared adherence history.",
            ).forEach {
                Text("•  $it", style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(16.dp))

            // Disabling while busy stops repeated subscribe taps from starting another checkout
            // while one is still pending.
            Button(
                onClick = { viewModel.subscribe() },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy,
            ) { Text("Subscribe with UPI AutoPay") }

            // The spinner row is shown only while busy, next to the disabled subscribe button.
            if (busy) {
                Spacer(Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.height(20.dp).width(20.dp))
                    Spacer(Modifier.width(12.dp))
                    Text(
                        "Waiting for payment confirmation…",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            // Unlike the out-of-region restore button, this one is disabled while busy, so restore
            // and subscribe cannot both be in progress from this branch.
            TextButton(onClick = { viewModel.restore(onBack) }, enabled = !busy) {
                Text("I've already paid")
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}
