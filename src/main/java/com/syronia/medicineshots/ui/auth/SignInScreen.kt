/*
 * A sign-in page with two routes: Google sign-in, or a two-step phone sign-in, both driven by
 * AuthViewModel's ui state. The number and code the user types are kept in local state and passed
 * to the view model trimmed. ui.phoneStep picks which phone step is shown. ui.busy disables the
 * buttons and shows a spinner, and ui.error shows the last error under them. The Activity is
 * passed to the calls that start a sign-in.
 */
package com.syronia.medicineshots.ui.auth

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.ui.components.FieldHint
import com.syronia.medicineshots.ui.components.FieldLabel

/** Sign in with the device's Google account, or by phone number and the code sent to it. */
@Composable
fun SignInScreen(model: AuthViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    // LocalActivity is null when no Activity hosts the composition. The let calls then skip, so
    // the Google and send-code buttons do nothing.
    val activity = LocalActivity.current
    // phone survives the switch to the code step, so the code step's label can show the number the
    // code went to.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text("Medicine Shots", style = MaterialTheme.typography.headlineLarge, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(4.dp))
            Text("Sign in to keep your reminders and link with the people you care for.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = { activity?.let(model::signInWithGoogle) },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = !ui.busy,
            ) { Text("Continue with Google", fontWeight = FontWeight.SemiBold) }
            Spacer(Modifier.height(24.dp))

            // The number step comes first; the code step only once a code has been sent.
            when (ui.phoneStep) {
                PhoneStep.EnterNumber -> {
                    FieldLabel("Phone number")
                    // KeyboardType.Phone only changes the keyboard, so any text can still be
                    // typed. Only a blank number is refused, by the enabled check below.
                    OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), placeholder = { FieldHint("+91 98765 43210") },
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
                    Spacer(Modifier.height(12.dp))
                    OutlinedButton(
                        onClick = { activity?.let { model.sendPhoneCode(it, phone.trim()) } },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = phone.isNotBlank() && !ui.busy,
                    ) { Text("Send code") }
                }
                PhoneStep.EnterCode -> {
                    FieldLabel("Code sent to $phone")
                    // NumberPassword brings up a digit keypad and masks what is typed.
                    OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), placeholder = { FieldHint("6-digit code") },
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
                    Spacer(Modifier.height(12.dp))
                    // Unlike the two calls that start a sign-in, confirmPhoneCode takes no
                    // Activity.
                    Button(
                        onClick = { model.confirmPhoneCode(code.trim()) },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = code.isNotBlank() && !ui.busy,
                    ) { Text("Confirm code") }
                    // code is cleared first so the next code step starts empty. phone keeps its
                    // value so it can be edited.
                    TextButton(onClick = { code = ""; model.backToNumber() }) { Text("Use a different number") }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The spinner follows the same busy flag that disables every button above it.
            if (ui.busy) CircularProgressIndicator(modifier = Modifier.height(26.dp))
            ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
