/*
 * Shows a full-screen reminder for one due dose and finishes only once that dose is resolved.
 * NagActivity reads a nag id and a nagger id from its launching intent, finishes at once if either
 * is missing, and otherwise passes both to a Hilt-provided NagViewModel whose ui state drives
 * NagRoute. NagRoute moves between an alert stage and a proof-capture stage, and both paths end in
 * viewModel.resolve. Its onResolved callback sends a resolve action to NagService and removes the
 * activity's task. NagAlert is a stateless layout that gets all its data and its single button
 * action from NagRoute.
 */
package com.syronia.medicineshots.nag

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.syronia.medicineshots.camera.ProofCaptureScreen
import com.syronia.medicineshots.ui.theme.MedicineShotsTheme

import dagger.hilt.android.AndroidEntryPoint

/**
 * The full-screen nag surface. It shows over the lock screen, keeps the screen on, and traps the back
 * button so the user can't dismiss it locally.
 */
@AndroidEntryPoint
class NagActivity : Hilt_NagActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOverLockScreenAndWake()

        // Un-dismissable: back does nothing.
        onBackPressedDispatcher.addCallback(this) { /* swallow */ }

        // These keys match the extras that NagNotifications.buildNagNotification puts on the
        // intent that launches this activity; if either is null, the activity finishes before any
        // content is set.
        val nagId = intent.getStringExtra(EXTRA_NAG_ID)
        val naggerId = intent.getStringExtra(EXTRA_NAGGER_ID)
        if (nagId == null || naggerId == null) {
            finish()
            return
        }

        enableEdgeToEdge()
        setContent {
            MedicineShotsTheme {
                // In an activity's setContent, hiltViewModel is scoped to the activity, so the
                // same instance is kept across recompositions and configuration changes.
                val viewModel: NagViewModel = hiltViewModel()
                // Keyed on nagId, so start runs when the composition is first created and not on
                // later recompositions; recreating the activity builds a new composition and calls
                // start again on the retained view model.
                LaunchedEffect(nagId) { viewModel.start(nagId, naggerId) }
                NagRoute(
                    viewModel = viewModel,
                    onResolved = { stopNagAndFinish() }
                )
            }
        }
    }

    /**
     * Lets the window appear above the keyguard, turns the display on when the activity starts,
     * and keeps the screen awake while this window is visible.
     */
    private fun showOverLockScreenAndWake() {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Reached only through the onResolved callback; NagService gets the NAG_RESOLVE action first,
     * then finishAndRemoveTask closes the activity and drops its task from recents.
     */
    private fun stopNagAndFinish() {
        startService(
            Intent(this, NagService::class.java).apply { action = "com.syronia.medicineshots.action.NAG_RESOLVE" }
        )
        finishAndRemoveTask()
    }

    /**
     * Extra keys shared with NagNotifications, which writes them onto the intent that launches
     * this activity.
     */
    companion object {
        const val EXTRA_NAG_ID = "nagId"
        const val EXTRA_NAGGER_ID = "naggerId"
    }
}

/**
 * Nag screen for a due dose.
 *
 * Self-managed doses are resolved with a single confirmation; otherwise the user has to
 * photograph the strip as proof before the dose is resolved.
 */
@Composable
fun NagRoute(
    viewModel: NagViewModel,
    onResolved: () -> Unit,
) {
    // Recomposes whenever the view model's ui state changes; collection pauses while the lifecycle
    // is below STARTED.
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    // Two-step flow: the alert first, then (when not self-managed) the proof capture screen.
    // Backing out of the capture screen returns to the alert.
    var stage by remember { mutableStateOf(NagStage.ALERT) }

    // Example: with isSelf true the path is ALERT then resolve(null); with isSelf false it is
    // ALERT, then CAPTURE, then resolve(path), and onBack from CAPTURE returns to ALERT without
    // resolving.
    when (stage) {
        NagStage.ALERT -> {
            // onPrimary reads ui.isSelf when the button is clicked, so the branch follows the
            // latest collected state.
            NagAlert(
                medicineName = ui.medicineName,
                strength = ui.strength,
                doseInstruction = ui.doseInstruction,
                tabletsRemaining = ui.tabletsRemaining,
                isSelf = ui.isSelf,
                onPrimary = {
                    if (ui.isSelf) viewModel.resolve(proofRef = null, onResolved = onResolved)
                    else stage = NagStage.CAPTURE // proof photo required first
                },
            )
        }
        // The captured file path becomes proofRef, and resolve is handed onResolved, which is the
        // only route to stopNagAndFinish.
        NagStage.CAPTURE -> {
            ProofCaptureScreen(
                onCaptured = { path -> viewModel.resolve(proofRef = path, onResolved = onResolved) },
                onBack = { stage = NagStage.ALERT },
            )
        }
    }
}

/**
 * One layout serves both flows; isSelf changes only the button label and the footer text.
 */
@Composable
private fun NagAlert(
    medicineName: String,
    strength: String,
    doseInstruction: String,
    tabletsRemaining: Int?,
    isSelf: Boolean,
    onPrimary: () -> Unit,
) {
    val cream = Color(0xFFFBF3E8)
    val rust = Color(0xFFA2492E)
    val bg = Brush.verticalGradient(
        listOf(Color(0xFFC1613F), rust, Color(0xFF7A2E17)),
    )
    // The emoji's scale moves from 0.9 to 1.12 over 900 ms and then back, so one full pulse takes
    // 1.8 s and repeats while the alert is composed.
    val pulse = rememberInfiniteTransition(label = "pulse")
    val scale by pulse.animateFloat(
        initialValue = 0.9f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulseScale",
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .padding(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "⏰",
                modifier = Modifier.scale(scale),
                style = MaterialTheme.typography.displayLarge,
            )

            Spacer(Modifier.height(16.dp))

            Text(
                text = "Time for",
                color = cream.copy(alpha = 0.85f),
                style = MaterialTheme.typography.titleMedium,
            )
            // With medicineName "Ibuprofen" and strength "200 mg" this reads "Ibuprofen · 200 mg";
            // a blank strength leaves only the name.
            Text(
                text = buildString {
                    append(medicineName)
                    if (strength.isNotBlank()) append(" · $strength")
                },
                color = cream,
                style = MaterialTheme.typography.headlineLarge,
                textAlign = TextAlign.Center,
            )

            // Each optional line adds its own spacer, so an absent value leaves no gap.
            if (doseInstruction.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = doseInstruction,
                    color = cream.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center,
                )
            }
            // Only null hides the count; 0 is still shown as "0 tablets left in the strip".
            if (tabletsRemaining != null) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = "$tabletsRemaining tablets left in the strip",
                    color = cream.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(44.dp))

            Button(
                onClick = onPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = cream,
                    contentColor = rust,
                ),
            ) {
                Text(
                    text = if (isSelf) "Taken ✓" else "I've taken it — capture proof",
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            Spacer(Modifier.height(14.dp))
            Text(
                text = if (isSelf)
                    "The nagging won't stop until you confirm you've taken it."
                else
                    "The nagging won't stop until you photograph the strip.",
                color = cream.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
        }
    }
}
