/*
 * Renders the screen for managing links with other users. It collects three flows from the view
 * model (the link lists, the status of a link request, and the user's tier) and redraws when any
 * of them changes. The typed handle is held only in local state and is passed to sendRequest. Each
 * list in the UI state feeds a Section that draws nothing when the list is empty. Each row is a
 * LinkCard whose buttons call back into the view model with that row's grant id. Once loading is
 * done and every list is empty, a message that depends on the tier is shown, and Standard users
 * get an inline upgrade link that calls onUpgrade.
 */
package com.syronia.medicineshots.ui.link

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.ui.components.ScreenHeader

@Composable
fun LinksScreen(onBack: () -> Unit, onUpgrade: () -> Unit, viewModel: LinksViewModel = hiltViewModel()) {
    // Each flow is collected only while the lifecycle is at least STARTED, so updates pause in the
    // background and resume with the latest value.
    val state by viewModel.ui.collectAsStateWithLifecycle()
    val addState by viewModel.add.collectAsStateWithLifecycle()
    val tier by viewModel.tier.collectAsStateWithLifecycle()
    // Any tier other than PRO counts as Standard for every check below.
    val isPro = tier == Tier.PRO
    // This uses plain remember, so the typed handle survives recomposition but is lost when the
    // activity is recreated, for example on rotation.
    var input by remember { mutableStateOf("") }

    // The Scaffold padding is applied outside the scroll so content stays clear of the insets,
    // while the 20dp horizontal padding is applied inside the scroll container.
    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader("Loved Ones", onBack)
            Spacer(Modifier.height(12.dp))

            // Add a link. A Standard user can see the search but can't send a link request;
            // once something is typed, an upgrade button is offered instead.
            Text(
                "Link with someone", color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Every keystroke is trimmed, so pasting " alice " stores "alice". The "@" is only
                // a visual prefix and never becomes part of the input.
                OutlinedTextField(
                    value = input, onValueChange = { input = it.trim() },
                    placeholder = { Text("username") },
                    prefix = { Text("@") },
                    singleLine = true, modifier = Modifier.weight(1f),
                )
                // Pro users always see Request. It is disabled while the field is blank or a
                // previous request is still busy. Tapping it clears the field at once, before any
                // result reaches addState.
                if (isPro) {
                    Spacer(Modifier.width(10.dp))
                    Button(
                        onClick = { viewModel.sendRequest(input); input = "" },
                        enabled = input.isNotBlank() && !addState.busy,
                        modifier = Modifier.height(56.dp),
                    ) { Text("Request") }
                } else if (input.isBlank()) {
                    Spacer(Modifier.width(10.dp))
                    // Disabled CTA for Standard — sending a link request is a Pro feature.
                    Button(
                        onClick = {},
                        enabled = false,
                        modifier = Modifier.height(56.dp),
                    ) { Text("Request a link") }
                }
            }

            // Once they've typed something, a Standard user gets an upgrade button
            // in place of the request button.
            if (!isPro && input.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Button(onClick = onUpgrade, modifier = Modifier.fillMaxWidth().height(52.dp)) {
                    Text("Request a link — upgrade to Pro")
                }
            }

            // This appears for any tier whenever the view model sets a message. isError chooses
            // between the error colour and the secondary colour.
            addState.message?.let {
                Spacer(Modifier.height(6.dp))
                Text(
                    it,
                    color = if (addState.isError) MaterialTheme.colorScheme.error
                            else MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Sections, each shown only when non-empty.
            Section("Requests to you", state.incomingRequests) { item ->
                LinkCard(item.name, "@${item.handle} wants to be able to nag you") {
                    // Both actions pass the grant id rather than the handle. Ignore uses the same
                    // declineOrCancel call that cancels an outgoing request below.
                    Button(onClick = { viewModel.accept(item.grant.id) }) { Text("Accept") }
                    TextButton(onClick = { viewModel.declineOrCancel(item.grant.id) }) { Text("Ignore") }
                }
            }
            Section("Your requests", state.outgoingRequests) { item ->
                LinkCard(item.name, "Waiting for @${item.handle} to accept") {
                    TextButton(onClick = { viewModel.declineOrCancel(item.grant.id) }) { Text("Cancel") }
                }
            }
            // Both link directions end through the same proposeUnlink call. It starts a two-sided
            // unlink instead of removing the link at once.
            Section("You can nag", state.peopleICanNag) { item ->
                LinkCard(item.name, "@${item.handle} · you can set naggers for them") {
                    TextButton(onClick = { viewModel.proposeUnlink(item.grant.id) }) { Text("End link…") }
                }
            }
            Section("Can nag you", state.peopleWhoCanNagMe) { item ->
                LinkCard(item.name, "@${item.handle} · can set naggers for you") {
                    TextButton(onClick = { viewModel.proposeUnlink(item.grant.id) }) { Text("End link…") }
                }
            }
            // These rows are unlinks the other side started, and Confirm completes them. The rows
            // in the next section are ones this user started, and they can only be withdrawn.
            Section("Unlink — needs your OK", state.unlinkPendingTheirs) { item ->
                LinkCard(item.name, "@${item.handle} asked to end the link") {
                    Button(onClick = { viewModel.confirmUnlink(item.grant.id) }) { Text("Confirm") }
                }
            }
            Section("Unlink — waiting on them", state.unlinkPendingMine) { item ->
                LinkCard(item.name, "Waiting for @${item.handle} to confirm the unlink") {
                    TextButton(onClick = { viewModel.withdrawUnlink(item.grant.id) }) { Text("Cancel") }
                }
            }

            // The loaded check keeps the empty-state message from showing before the first data
            // arrives, when all lists are still empty.
            if (state.loaded && state.isEmpty()) {
                Spacer(Modifier.height(28.dp))
                if (isPro) {
                    Text(
                        "No links yet. Enter someone's @username above to ask if you can nag them — or to let them nag you, have them add you.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    StandardLinksNote(onUpgrade)
                }
            }
            Spacer(Modifier.height(32.dp))
        }
    }
}

// Standard-tier note: "You are a standard user, and therefore no links yet. You'll be able to
// link with your loved ones after you upgrade." — the final phrase is the tappable link.
@Composable
private fun StandardLinksNote(onUpgrade: () -> Unit) {
    // Both colours are read from the theme during composition, so the note follows theme changes.
    val base = MaterialTheme.colorScheme.onSurfaceVariant
    val link = MaterialTheme.colorScheme.primary
    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = base)) {
            append("You are a standard user, and therefore no links yet. You'll be able to link with your loved ones ")
        }
        // The annotation is pushed just before the underlined span and popped right after it. That
        // way only the words "after you upgrade" carry the "upgrade" tag, and the trailing full
        // stop does not.
        pushStringAnnotation("upgrade", "upgrade")
        withStyle(
            SpanStyle(color = link, fontWeight = FontWeight.SemiBold, textDecoration = TextDecoration.Underline),
        ) { append("after you upgrade") }
        pop()
        withStyle(SpanStyle(color = base)) { append(".") }
    }
    // The tap offset is checked against the tagged range. A tap on "after you upgrade" finds the
    // annotation and calls onUpgrade, while a tap anywhere else returns an empty list and does
    // nothing.
    ClickableText(
        text = annotated,
        style = MaterialTheme.typography.bodyMedium,
        onClick = { offset ->
            annotated.getStringAnnotations("upgrade", offset, offset).firstOrNull()?.let { onUpgrade() }
        },
    )
}

// True when every list in the state is empty.
private fun LinksUiState.isEmpty(): Boolean =
    incomingRequests.isEmpty() && outgoingRequests.isEmpty() &&
        peopleICanNag.isEmpty() && peopleWhoCanNagMe.isEmpty() &&
        unlinkPendingMine.isEmpty() && unlinkPendingTheirs.isEmpty()

@Composable
private fun Section(title: String, items: List<LinkItem>, row: @Composable (LinkItem) -> Unit) {
    // An empty list returns early, so it leaves no title and no leading 22dp gap.
    if (items.isEmpty()) return
    Spacer(Modifier.height(22.dp))
    Text(title, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    // A 10dp spacer follows every row, including the last one, so the gap before the next section
    // is 10dp plus that section's 22dp.
    items.forEach { item ->
        row(item)
        Spacer(Modifier.height(10.dp))
    }
}

@Composable
private fun LinkCard(title: String, subtitle: String, actions: @Composable () -> Unit) {
    // The title, subtitle and an action row go into a full-width rounded card. The caller fills
    // the action row.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            // The actions are right-aligned in a single row, so several buttons, such as Accept
            // followed by Ignore, sit side by side in the order they are called.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                actions()
            }
        }
    }
}
