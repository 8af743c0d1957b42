/*
 * Renders the account page from AccountViewModel's flows and forwards each button to a view-model
 * call. The sections for plan, backup, requests from loved ones, this device and deletion are
 * stacked in one scrolling column. The request and device sections appear only when there is
 * something to show. Two-party steps follow request status strings: "pending" offers cancelling,
 * "approved" lets the device be unlocked or the deletion be cancelled, and any other value offers
 * a fresh request. Three dialogs sit outside the column. Local state drives them: confirmDelete
 * and the incoming request chosen for a deletion or unlock co-sign.
 */
package com.syronia.medicineshots.ui.account

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.ui.components.ScreenHeader
import com.syronia.medicineshots.ui.account.AccountScreenLabels as Labels

/** Tier, backup, device unlock and account deletion, each two-party step with its co-sign. */
@Composable
fun AccountScreen(onBack: () -> Unit, onUpgrade: () -> Unit, viewModel: AccountViewModel = hiltViewModel()) {
    val tier by viewModel.tier.collectAsStateWithLifecycle()
    val hasPartner by viewModel.hasPartner.collectAsStateWithLifecycle()
    val myRequest by viewModel.myRequest.collectAsStateWithLifecycle()
    val incoming by viewModel.incoming.collectAsStateWithLifecycle()
    val myRelease by viewModel.myReleaseRequest.collectAsStateWithLifecycle()
    val incomingRelease by viewModel.incomingRelease.collectAsStateWithLifecycle()
    val backupMsg by viewModel.backupMsg.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // confirmDelete opens the delete confirmation. coSignDeletion and coSignUnlock hold the
    // request being co-signed, and null means that dialog is closed. Both use IncomingDeletion,
    // whose name and uid are all the dialogs read.
    var confirmDelete by remember { mutableStateOf(false) }
    var coSignDeletion by remember { mutableStateOf<IncomingDeletion?>(null) }
    var coSignUnlock by remember { mutableStateOf<IncomingDeletion?>(null) }
    // CreateDocument lets the user choose where the JSON file goes. A cancelled picker delivers
    // null, which the let skips, so nothing is exported.
    val exportTo = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        uri?.let(viewModel::exportTo)
    }
    val importFrom = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let(viewModel::importFrom)
    }

    // Reruns whenever backupMsg changes. A null message does nothing. Each non-null one is shown
    // as a long toast, and then clearBackupMsg is called.
    LaunchedEffect(backupMsg) {
        backupMsg?.let { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show(); viewModel.clearBackupMsg() }
    }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader("Account", onBack)

            Section("Plan")
            // Any tier other than Tier.PRO falls into the Standard branch, which has the upgrade
            // and restore buttons.
            if (tier == Tier.PRO) {
                Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary, content = Labels.proBadge)
            } else {
                Faint("Standard")
                Row {
                    Button(onClick = onUpgrade, content = Labels.upgradeToPro)
                    Spacer(Modifier.width(8.dp))
                    TextButton(onClick = viewModel::restorePro, content = Labels.restorePro)
                }
            }

            Section("Backup")
            Faint("Save your medicines and naggers to a file, or bring them back from one.")
            // One above the other, so each label stays whole on a narrow screen.
            Column {
                // The string is the file name the save picker suggests. The user can change it.
                OutlinedButton(onClick = { exportTo.launch("medicine-shots-backup.json") }, content = Labels.backUpReminders)
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = { importFrom.launch(arrayOf("*/*")) }, content = Labels.restoreFromBackup)
            }

            // The heading shows when either list has an entry. Each entry's button opens its
            // co-sign dialog instead of acting at once.
            if (incoming.isNotEmpty() || incomingRelease.isNotEmpty()) Section("Your loved ones ask")
            incoming.forEach { d ->
                Asked("${d.name} wants to delete their account.") {
                    TextButton(onClick = { coSignDeletion = d }, content = Labels.coSignDeletionRow)
                }
            }
            incomingRelease.forEach { d ->
                Asked("${d.name} wants to unlock their device.") {
                    TextButton(onClick = { coSignUnlock = d }, content = Labels.coSignUnlockRow)
                }
            }

            // The whole device section exists only while the device is locked.
            if (viewModel.deviceLocked) {
                Section("This device")
                when {
                    // Without a partner there is no one to co-sign, so unlocking is immediate.
                    myRelease?.status == "approved" || !hasPartner ->
                        Button(onClick = viewModel::releaseNow, content = Labels.unlockDevice)
                    // This is checked after the approved-or-no-partner branch, so without a
                    // partner even a pending request shows the immediate unlock button.
                    myRelease?.status == "pending" -> {
                        Faint("Waiting for your loved one to co-sign the unlock.")
                        OutlinedButton(onClick = viewModel::cancelRelease, content = Labels.cancelUnlockRequest)
                    }
                    else -> Button(onClick = viewModel::requestRelease, content = Labels.requestUnlock)
                }
            }

            Section("Delete account")
            // For "pending" and "approved" only cancelling is offered. Any other status, null
            // included, shows the red delete button, which only opens the confirmation dialog.
            when (myRequest?.status) {
                "pending" -> {
                    Faint("Waiting for your loved one to co-sign the deletion.")
                    OutlinedButton(onClick = viewModel::cancelRequest, content = Labels.cancelPendingDeletion)
                }
                "approved" -> {
                    Faint("Your loved one co-signed the deletion.")
                    OutlinedButton(onClick = viewModel::cancelRequest, content = Labels.cancelApprovedDeletion)
                }
                else -> Button(
                    onClick = { confirmDelete = true },
                    colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.error, MaterialTheme.colorScheme.onError),
                    content = Labels.deleteAccountNow,
                )
            }
            Spacer(Modifier.height(28.dp))
        }
    }

    // Both cases call the same submitDeletion. Only the wording, chosen by hasPartner, tells the
    // user whether a co-sign request is sent or the account is deleted outright.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(if (hasPartner) "Ask your loved one to co-sign?" else "Delete your account?") },
            text = {
                Text(
                    if (hasPartner) "You're linked, so your account is deleted once a loved one co-signs."
                    else "Your account and everything in it goes for good.",
                )
            },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; viewModel.submitDeletion() }) {
                    Text(if (hasPartner) "Send request" else "Delete", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }, content = Labels.keepAccount) },
        )
    }
    // Confirming clears the state first, which closes the dialog, and then passes the requester's
    // uid to coSign. Dismissing only clears the state.
    coSignDeletion?.let { d ->
        AlertDialog(
            onDismissRequest = { coSignDeletion = null },
            title = Labels.coSignDeletionTitle,
            text = { Text("${d.name}'s account will be deleted.") },
            confirmButton = {
                TextButton(onClick = { coSignDeletion = null; viewModel.coSign(d.uid) }, content = Labels.confirmCoSignDeletion)
            },
            dismissButton = { TextButton(onClick = { coSignDeletion = null }, content = Labels.dismissCoSignDeletion) },
        )
    }
    // Works like the deletion co-sign dialog but calls coSignRelease, so the loved one's device
    // unlock goes ahead instead.
    coSignUnlock?.let { d ->
        AlertDialog(
            onDismissRequest = { coSignUnlock = null },
            title = Labels.coSignUnlockTitle,
            text = { Text("${d.name} will be able to unlock their device.") },
            confirmButton = {
                TextButton(onClick = { coSignUnlock = null; viewModel.coSignRelease(d.uid) }, content = Labels.confirmCoSignUnlock)
            },
            dismissButton = { TextButton(onClick = { coSignUnlock = null }, content = Labels.dismissCoSignUnlock) },
        )
    }
}

@Composable
private fun Asked(text: String, action: @Composable () -> Unit) {
    // weight(1f) gives the text the width left after the action, so a long name wraps instead of
    // pushing the button off screen.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        action()
    }
}

@Composable
private fun Section(title: String) {
    // Each heading brings 24 dp above it and 8 dp below it, so callers add no gap between
    // sections.
    Spacer(Modifier.height(24.dp))
    Text(title, style = MaterialTheme.typography.titleLarge)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun Faint(text: String) {
    Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    // The trailing 6 dp separates the muted text from the control beneath it.
    Spacer(Modifier.height(6.dp))
}
