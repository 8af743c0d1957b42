/*
 * Builds the app's Compose navigation graph, starting at "home", which can push the permissions
 * screen and the medicine and nagger editors. Links, review and account can each push the upgrade
 * screen. Screens receive plain lambdas rather than the controller, and each back or done action
 * pops the stack to the screen that pushed it. Both edit routes take an optional string id in the
 * query, so one destination serves both the create case (no id) and the edit case (id given).
 */
package com.syronia.medicineshots.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.syronia.medicineshots.permissions.PermissionsScreen
import com.syronia.medicineshots.ui.account.AccountScreen
import com.syronia.medicineshots.ui.home.HomeScreen
import com.syronia.medicineshots.ui.link.LinksScreen
import com.syronia.medicineshots.ui.medicine.MedicineEditScreen
import com.syronia.medicineshots.ui.nagger.NaggerEditScreen
import com.syronia.medicineshots.ui.proof.ReviewScreen
import com.syronia.medicineshots.ui.upgrade.UpgradeScreen

@Composable
fun MedicineShotsNavHost(
    controller: NavHostController = rememberNavController(),
) {
    NavHost(navController = controller, startDestination = "home") {
        composable("home") {
            // Keying remember on controller rebuilds these lambdas only when a different
            // controller arrives, so HomeScreen gets stable references. Navigating to
            // "medicine_edit" with no query still matches the optional-argument route, leaving
            // medicineId null.
            val openMedicineEdit = remember(controller) { { controller.navigate("medicine_edit") } }
            val openMedicineEditWithId = remember(controller) {
                { id: String -> controller.navigate("medicine_edit?medicineId=$id") }
            }
            val openNaggerEdit = remember(controller) { { controller.navigate("nagger_edit") } }
            val openNaggerEditWithId = remember(controller) {
                { id: String -> controller.navigate("nagger_edit?naggerId=$id") }
            }
            val openPermissions = remember(controller) { { controller.navigate("permissions") } }
            HomeScreen(
                openMedicineEdit = openMedicineEdit,
                openMedicineEditWithId = openMedicineEditWithId,
                openNaggerEdit = openNaggerEdit,
                openNaggerEditWithId = openNaggerEditWithId,
                openPermissions = openPermissions,
            )
        }
        composable("permissions") {
            // popBackStack returns Boolean, so the explicit () -> Unit type makes the lambda
            // discard that result and fit onBack.
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            PermissionsScreen(onBack = onBack)
        }
        composable("links") {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            // Upgrade is pushed on top of links, so backing out of upgrade returns here.
            val onUpgrade = remember(controller) { { controller.navigate("upgrade") } }
            LinksScreen(onBack = onBack, onUpgrade = onUpgrade)
        }
        composable("review") {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            val onUpgrade = remember(controller) { { controller.navigate("upgrade") } }
            ReviewScreen(onBack = onBack, onUpgrade = onUpgrade)
        }
        composable("account") {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            val onUpgrade = remember(controller) { { controller.navigate("upgrade") } }
            AccountScreen(onBack = onBack, onUpgrade = onUpgrade)
        }
        composable("upgrade") {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            UpgradeScreen(onBack = onBack)
        }

        composable(
            route = "medicine_edit?medicineId={medicineId}",
            arguments = listOf(
                navArgument("medicineId") {
                    type = NavType.StringType
                    // Being nullable with a null default lets callers omit the query parameter
                    // entirely.
                    nullable = true
                    defaultValue = null
                }
            )
        ) {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            // Finishing the edit pops the same way as going back, returning to the screen that
            // opened the editor.
            MedicineEditScreen(onDone = onBack)
        }
        composable(
            route = "nagger_edit?naggerId={naggerId}",
            arguments = listOf(
                navArgument("naggerId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            )
        ) {
            val onBack: () -> Unit = remember(controller) { { controller.popBackStack() } }
            // The nagger editor is closed by popping the stack, the same as the medicine editor.
            NaggerEditScreen(onBack = onBack)
        }
    }
}
