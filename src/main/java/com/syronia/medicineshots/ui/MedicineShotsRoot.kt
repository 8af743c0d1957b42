/*
 * Picks the top-level screen from the session state exposed by RootViewModel, collected in a
 * lifecycle-aware way. Loading, signed-out and username states each show a single screen. Only the
 * ready state builds a navigation controller and a menu whose items drive routes inside
 * MedicineShotsNavHost. Sign out calls the view model instead of navigating.
 */
package com.syronia.medicineshots.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.syronia.medicineshots.core.SessionState
import com.syronia.medicineshots.ui.auth.SignInScreen
import com.syronia.medicineshots.ui.auth.UsernameScreen
import com.syronia.medicineshots.ui.menu.AppMenuItem
import com.syronia.medicineshots.ui.menu.AppMenuHost
import com.syronia.medicineshots.ui.nav.MedicineShotsNavHost

@Composable
fun MedicineShotsRoot(model: RootViewModel = hiltViewModel()) {
    val state by model.state.collectAsStateWithLifecycle()

    when (state) {
        SessionState.Loading -> LoadingScreen()
        SessionState.SignedOut -> SignInScreen()
        SessionState.NeedsUsername -> UsernameScreen()
        is SessionState.Ready -> {
            // Remembered inside the Ready branch, so leaving that state drops the controller and
            // its back stack, and returning to Ready starts a fresh one.
            val controller = rememberNavController()
            AppMenuHost(
                items = listOf(
                    AppMenuItem("🏠", "Home") {
                        controller.navigate("home") {
                            // Pops up to and including the existing home entry before pushing home
                            // again, so a stack of home, links, review collapses to a single home.
                            popUpTo("home") { inclusive = true }
                            launchSingleTop = true
                        }
                    },
                    AppMenuItem("💞", "Loved Ones") {
                        // Single-top stops repeated taps from stacking copies of a screen already
                        // on top, while other routes still push so Back returns to the prior
                        // screen.
                        controller.navigate("links") { launchSingleTop = true }
                    },
                    AppMenuItem("🔎", "Proofs") {
                        controller.navigate("review") { launchSingleTop = true }
                    },
                    AppMenuItem("🔔", "Setup") {
                        controller.navigate("permissions") { launchSingleTop = true }
                    },
                    AppMenuItem("⚙️", "Account") {
                        controller.navigate("account") { launchSingleTop = true }
                    },
                    AppMenuItem("🚪", "Sign out") { model.signOut() },
                )
            ) {
                MedicineShotsNavHost(controller)
            }
        }
    }
}

@Composable
private fun LoadingScreen() {
    // Empty full-screen surface in the theme background colour, shown while the session is still
    // loading.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
    }
}
