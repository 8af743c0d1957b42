package com.syronia.medicineshots.nag

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.syronia.medicineshots.ui.theme.MedicineShotsTheme

import dagger.hilt.android.AndroidEntryPoint

/**
 * The full-screen nag surface. It shows over the lock screen, keeps the screen on, and traps the back
 * button so the user can't dismiss it locally.
 */
@AndroidEntryPoint
class NagActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the extras check, so even a bad launch wakes the screen briefly before
        // finish.
        showOverLockScreenAndWake()

        // Un-dismissable: back does nothing.
        onBackPressedDispatcher.addCallback(this) { /* swallow */ }

        val nagId = intent.getStringExtra(EXTRA_NAG_ID)
        val naggerId = intent.getStringExtra(EXTRA_NAGGER_ID)
        // Without both ids there is nothing to show, so the activity closes at once.
        if (nagId == null || naggerId == null) {
            finish()
            return
        }

        enableEdgeToEdge()
        setContent {
            MedicineShotsTheme {
                val viewModel: NagViewModel = hiltViewModel()
                // Keyed on nagId, so start runs once per nag and not on every recomposition.
                LaunchedEffect(nagId) { viewModel.start(nagId, naggerId) }
                NagRoute(
                    viewModel = viewModel,
                    onClose = { stopNagAndFinish() }
                )
            }
        }
    }

    private fun showOverLockScreenAndWake() {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun stopNagAndFinish() {
        // The resolve action carries no ids, so NagService has to know which nag is current.
        startService(
            Intent(this, NagService::class.java).apply { action = "com.syronia.medicineshots.action.NAG_RESOLVE" }
        )
        // This also drops the task from recents, since the task was created just for this nag.
        finishAndRemoveTask()
    }

    companion object {
        const val EXTRA_NAG_ID = "nagId"
        const val EXTRA_NAGGER_ID = "naggerId"
    }
}
