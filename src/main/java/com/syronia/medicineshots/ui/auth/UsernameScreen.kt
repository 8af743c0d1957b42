/*
 * Renders a form where the user types a display name and a username, cleaning each keystroke, and
 * passes both to AuthViewModel.claimUsername once local checks pass. The view model's ui state
 * drives the progress spinner, the error text and whether Continue is enabled, while the two field
 * values live in remembered composition state.
 */
package com.syronia.medicineshots.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.ui.components.FieldLabel

/** Lets an account without a username claim a handle and set its display name. */
@Composable
fun UsernameScreen(model: AuthViewModel = hiltViewModel()) {
    // Recomposes whenever the view model publishes new ui state, so busy and error below always
    // reflect the latest claim attempt.
    val ui by model.ui.collectAsStateWithLifecycle()
    var username by remember { mutableStateOf("") }
    var displayName by remember { mutableStateOf("") }
    // Usernames must be 3 to 20 characters long.
    val valid = username.length in 3..20
    // Requiring !ui.busy disables the button while a claim is in flight, so repeated taps cannot
    // send a second request.
    val canSubmit = valid && displayName.isNotBlank() && !ui.busy

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Choose your handle", style = MaterialTheme.typography.headlineLarge, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(4.dp))
            Text("This is how others find and link with you. It's permanent — pick well.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(24.dp))
            // Input is cut to 40 characters; an all-space name can be typed but fails isNotBlank,
            // keeping Continue disabled.
            FieldLabel("Display name"); OutlinedTextField(displayName, { displayName = it.take(40) }, Modifier.fillMaxWidth(), placeholder = { Text("Your name") }, singleLine = true)
            Spacer(Modifier.height(16.dp))
            // Each edit is lowercased, then stripped to a–z, 0–9 and _, then capped at 20, so
            // "Ab-C9!" becomes "abc9". Because of the cap only the 3-character minimum can fail,
            // and isError stays off while the field is empty.
            FieldLabel("Username"); OutlinedTextField(username, { username = it.lowercase().filter { c -> c in 'a'..'z' || c in '0'..'9' || c == '_' }.take(20) }, Modifier.fillMaxWidth(), placeholder = { Text("username") }, prefix = { Text("@") }, supportingText = { Text("3–20 characters: a–z, 0–9 and _") }, isError = username.isNotEmpty() && !valid, singleLine = true)
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = { model.claimUsername(username, displayName) },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = canSubmit
            ) { Text("Continue", fontWeight = FontWeight.SemiBold) }
            Spacer(Modifier.height(12.dp))
            if (ui.busy) CircularProgressIndicator(modifier = Modifier.height(26.dp))
            // The error shows whenever it is non-null, independently of busy.
            ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
