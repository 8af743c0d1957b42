package com.syronia.medicineshots.ui.proof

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.ui.components.ScreenHeader

/** Proof photos from loved ones, to confirm or reject. Pro only. */
@Composable
fun ReviewScreen(onBack: () -> Unit, onUpgrade: () -> Unit, viewModel: ReviewViewModel = hiltViewModel()) {
    val tier by viewModel.tier.collectAsStateWithLifecycle()
    val proofs by viewModel.proofs.collectAsStateWithLifecycle()

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader("Proofs", onBack)
            Spacer(Modifier.height(20.dp))

            if (tier != Tier.PRO) {
                Text("Checking proofs is part of Pro", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                Text(
                    "With Pro, the photos your loved ones take of their doses come here for you to confirm.",
                    style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(16.dp))
                Button(onClick = onUpgrade, modifier = Modifier.fillMaxWidth().height(52.dp)) { Text("Upgrade to Pro") }
                return@Column
            }

            if (proofs.isEmpty()) {
                Text("No proofs waiting for you.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            proofs.forEach { p ->
                Card(
                    Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(p.medicineName, style = MaterialTheme.typography.titleMedium)
                        Text("from ${p.uploader}", style = MaterialTheme.typography.bodyMedium)
                        ProofPhoto(p.proofUrl)
                        Spacer(Modifier.height(10.dp))
                        Row {
                            Button(onClick = { viewModel.confirm(p.nagId) }) { Text("Confirm") }
                            Spacer(Modifier.width(8.dp))
                            OutlinedButton(onClick = { viewModel.reject(p.nagId) }) { Text("Reject") }
                        }
                    }
                }
            }
        }
    }
}
