/*
 * The main screen, built from HomeViewModel's four flows: medicines, nagger rows, proofs awaiting
 * review and missed doses, shown as sections in one scrolling column. Notes at the top appear
 * while the device is locked or while NagPermissions.allGranted is false. The permissions note
 * comes with a button to the permissions screen. Tapping a medicine, or a nagger's Edit, passes
 * its id string to a navigation callback. Approve, re-nag, clear, pause, delete and test go
 * straight to the view model. NaggerCard picks each row's text and buttons from the row's relation
 * and flags.
 */
package com.syronia.medicineshots.ui.home

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.permissions.NagPermissions
import com.syronia.medicineshots.ui.components.MedicineTypeGlyph
import com.syronia.medicineshots.ui.menu.HamburgerButton
import com.syronia.medicineshots.ui.proof.ProofPhoto
import com.syronia.medicineshots.ui.util.describe
import com.syronia.medicineshots.ui.util.formatNextFire

/** Medicines, naggers with their next dose, proofs to check and missed doses. */
@Composable
fun HomeScreen(
    openMedicineEdit: () -> Unit,
    openMedicineEditWithId: (String) -> Unit,
    openNaggerEdit: () -> Unit,
    openNaggerEditWithId: (String) -> Unit,
    openPermissions: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val medicines by viewModel.medicines.collectAsStateWithLifecycle()
    val rows by viewModel.naggerRows.collectAsStateWithLifecycle()
    val proofs by viewModel.pendingProofs.collectAsStateWithLifecycle()
    val missed by viewModel.missedBacklog.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // Read again on every return to the screen, so coming back from the settings pages counts.
    var allGranted by remember { mutableStateOf(NagPermissions.allGranted(ctx)) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { allGranted = NagPermissions.allGranted(ctx) }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Medicine Shots", Modifier.weight(1f), style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.primary)
                HamburgerButton()
            }
            if (viewModel.deviceLocked) {
                Note("This device is locked down. To unlock it, ask from the Account page.")
            }
            // The note and button stay until allGranted reads true on some later resume.
            if (!allGranted) {
                Note("Nags can't reach you on time until notifications, exact alarms and full-screen nags are allowed.")
                Button(onClick = openPermissions, modifier = Modifier.fillMaxWidth()) { Text("Set up permissions") }
            }

            Section("Medicines")
            // An empty list shows a placeholder, but the add button below always shows.
            if (medicines.isEmpty()) Faint("No medicines yet.")
            medicines.forEach { m ->
                Row(
                    Modifier.fillMaxWidth().clickable { openMedicineEditWithId(m.id.value) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MedicineTypeGlyph(m.type)
                    Spacer(Modifier.width(12.dp))
                    Text(m.name, style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.width(8.dp))
                    Text(m.strength, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            OutlinedButton(onClick = openMedicineEdit) { Text("Add medicine") }

            Section("Naggers")
            if (rows.isEmpty()) Faint("No naggers yet.")
            rows.forEach { row -> NaggerCard(row, viewModel, openNaggerEditWithId) }
            OutlinedButton(onClick = openNaggerEdit) { Text("Add nagger") }

            // The proof and missed sections appear, headings included, only when their lists are
            // non-empty. Medicines and Naggers always show, with a placeholder when empty.
            if (proofs.isNotEmpty()) Section("Proofs to check")
            proofs.forEach { p ->
                Text("${p.medicineName} · ${p.fromName}", style = MaterialTheme.typography.bodyLarge)
                ProofPhoto(p.proofUrl)
                Row {
                    // Both buttons act on the nag by nagId.
                    Button(onClick = { viewModel.approveProof(p.nagId) }) { Text("Approve") }
                    Spacer(Modifier.width(8.dp))
                    OutlinedButton(onClick = { viewModel.renagProof(p.nagId) }) { Text("Re-nag") }
                }
            }

            if (missed.isNotEmpty()) Section("Missed doses")
            missed.forEach { m ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) keeps the Clear button at the end edge.
                    Text("${m.whoName} missed ${m.medicineName}", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                    TextButton(onClick = { viewModel.clearMiss(m.nagId) }) { Text("Clear") }
                }
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

@Composable
private fun NaggerCard(row: NaggerRow, viewModel: HomeViewModel, openNaggerEditWithId: (String) -> Unit) {
    val nagger = row.nagger
    Card(
        Modifier.fillMaxWidth().padding(vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MedicineTypeGlyph(row.medicineType)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(row.medicineName, style = MaterialTheme.typography.titleMedium)
                    Text(
                        when (row.relation) {
                            NaggerRelation.SELF -> nagger.schedule.recurrence.describe()
                            NaggerRelation.FOR_OTHER -> "For ${row.counterpartName}"
                            NaggerRelation.FROM_OTHER -> "Set by ${row.counterpartName}"
                        },
                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(
                when {
                    row.done -> "Complete"
                    !nagger.active -> "Paused"
                    else -> row.nextFire?.let { "Next: ${it.formatNextFire()}" } ?: "No dose ahead"
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            // The missed line appears only for a count of 1 or more.
            if (row.missedCount > 0) {
                Text("Missed ${row.missedCount}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
            Row {
                // Edit, Pause/Resume and Delete need controllable. Test nag depends on canTest
                // alone, so it can show on a row the user cannot edit.
                if (row.controllable) {
                    TextButton(onClick = { openNaggerEditWithId(nagger.id.value) }) { Text("Edit") }
                    // The label names what the tap will do: "Pause" while active, "Resume" while
                    // paused.
                    TextButton(onClick = { viewModel.toggleActive(row) }) { Text(if (nagger.active) "Pause" else "Resume") }
                    TextButton(onClick = { viewModel.deleteNagger(row) }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
                }
                if (row.canTest) TextButton(onClick = { viewModel.testNag(nagger.id) }) { Text("Test nag") }
            }
        }
    }
}

@Composable
private fun Section(title: String) {
    // Headings here take 20 dp above and 8 dp below.
    Spacer(Modifier.height(20.dp))
    Text(title, style = MaterialTheme.typography.titleLarge)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun Faint(text: String) {
    // There is no trailing spacer, so the add button sits right under the placeholder.
    Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun Note(text: String) {
    // The spacers on both sides set the note apart from the title row and from what follows it.
    Spacer(Modifier.height(12.dp))
    Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(8.dp))
}
