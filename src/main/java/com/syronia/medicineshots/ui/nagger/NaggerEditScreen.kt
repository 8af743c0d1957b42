package com.syronia.medicineshots.ui.nagger

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.ui.components.FieldLabel
import com.syronia.medicineshots.ui.components.ScreenHeader
import com.syronia.medicineshots.ui.components.quantityLabel
import com.syronia.medicineshots.ui.theme.HintTextStyle
import com.syronia.medicineshots.ui.util.formatHm
import kotlin.time.Instant
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** Placeholder text in the nagger form's fields. */
@Composable
internal fun Hint(text: String) {
    Text(text, style = HintTextStyle, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * One options object is shared by every numeric field. It only picks the number keyboard, and the
 * fields still hold strings.
 */
private val numberKeys = KeyboardOptions(keyboardType = KeyboardType.Number)

/** Who is nagged, with which medicine, when, until when, and how much. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NaggerEditScreen(onBack: () -> Unit, viewModel: NaggerEditViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // These dialog flags are plain remembered state, not saved state, so an open picker closes if
    // the activity is recreated.
    var pickTime by remember { mutableStateOf(false) }
    var pickDate by remember { mutableStateOf(false) }
    val labels = NaggerEditLabels

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            ScreenHeader(if (state.isEdit) "Edit nagger" else "New nagger", onBack)
            Spacer(Modifier.height(20.dp))

            FieldLabel("Who")
            // Options are (label, key) pairs. The view model gets the key, which is the uid for
            // targets and the id value for medicines.
            Picker(state.selectedTargetName, state.targets.map { it.name to it.uid }, viewModel::selectTarget)
            Spacer(Modifier.height(16.dp))
            FieldLabel("Medicine")
            // With no medicines there is no picker, only a prompt.
            if (state.hasMedicines) {
                Picker(state.selectedMedicineName, state.medicines.map { it.name to it.id.value }, viewModel::selectMedicine)
            } else {
                Text("Add a medicine first.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }

            Spacer(Modifier.height(16.dp))
            FieldLabel("Times")
            // Times and the Add button wrap onto new lines as entries grow.
            FlowRow {
                state.times.forEach { t ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(t.formatHm(), style = MaterialTheme.typography.titleMedium)
                        // Removal passes the time value itself, so it matches by value, not by
                        // position.
                        TextButton(onClick = { viewModel.removeTime(t) }) { labels.removeTimeLabel() }
                    }
                }
                TextButton(onClick = { pickTime = true }) { labels.addTimeLabel() }
            }

            Spacer(Modifier.height(16.dp))
            FieldLabel("Repeat")
            FlowRow {
                Choice("Daily", state.mode == RecurrenceMode.DAILY) { viewModel.setMode(RecurrenceMode.DAILY) }
                Choice("Every N days", state.mode == RecurrenceMode.EVERY_N_DAYS) { viewModel.setMode(RecurrenceMode.EVERY_N_DAYS) }
                Choice("Weekdays", state.mode == RecurrenceMode.WEEKDAYS) { viewModel.setMode(RecurrenceMode.WEEKDAYS) }
            }
            // Only the extra input for the current mode is drawn. Daily needs none.
            when (state.mode) {
                RecurrenceMode.DAILY -> Unit
                RecurrenceMode.EVERY_N_DAYS -> OutlinedTextField(
                    state.everyNDays, EveryNSetter(viewModel), Modifier.fillMaxWidth(),
                    placeholder = labels.intervalHint, suffix = { Text("days") }, singleLine = true, keyboardOptions = numberKeys,
                )
                RecurrenceMode.WEEKDAYS -> FlowRow {
                    // Labels come from the enum name in its declared order, e.g. MONDAY becomes
                    // "Mon".
                    DayOfWeek.entries.forEach { day ->
                        val name = day.name.lowercase().replaceFirstChar { it.uppercase() }.take(3)
                        Choice(name, day in state.weekdays) { viewModel.toggleWeekday(day) }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            FieldLabel("Ends")
            FlowRow {
                Choice("Never", state.endMode == EndMode.NEVER) { viewModel.setEndMode(EndMode.NEVER) }
                Choice("After N doses", state.endMode == EndMode.AFTER_DOSES) { viewModel.setEndMode(EndMode.AFTER_DOSES) }
                Choice("On a date", state.endMode == EndMode.ON_DATE) { viewModel.setEndMode(EndMode.ON_DATE) }
            }
            when (state.endMode) {
                EndMode.NEVER -> Unit
                EndMode.AFTER_DOSES -> OutlinedTextField(
                    state.stopAfter, StopAfterSetter(viewModel), Modifier.fillMaxWidth(),
                    placeholder = labels.countHint, suffix = { Text("doses") }, singleLine = true, keyboardOptions = numberKeys,
                )
                // No end date yet shows a prompt. A set date shows in yyyy-mm-dd form.
                EndMode.ON_DATE -> OutlinedButton(onClick = { pickDate = true }) {
                    Text(state.endDate?.toString() ?: "Pick a date")
                }
            }

            Spacer(Modifier.height(16.dp))
            FieldLabel("Dose")
            Row {
                // The amount keeps a fixed 96dp, and the instruction takes the rest of the row.
                OutlinedTextField(state.doseAmount, viewModel::onDoseAmount, Modifier.width(96.dp), singleLine = true, keyboardOptions = numberKeys)
                Spacer(Modifier.width(10.dp))
                OutlinedTextField(state.doseInstruction, DoseSetter(viewModel), Modifier.weight(1f), placeholder = labels.doseHint, singleLine = true)
            }
            Spacer(Modifier.height(16.dp))
            // The label wording follows the selected medicine's type.
            FieldLabel(state.selectedMedicineType.quantityLabel())
            OutlinedTextField(state.quantity, viewModel::onQuantity, Modifier.fillMaxWidth(), singleLine = true, keyboardOptions = numberKeys)

            Spacer(Modifier.height(16.dp))
            // The whole row is the toggle, and the switch has no handler of its own. One tap
            // anywhere flips the value once.
            Row(
                Modifier.fillMaxWidth().toggleable(state.warningShot, onValueChange = WarningShotSetter(viewModel)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Warning shot", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                Switch(checked = state.warningShot, onCheckedChange = null)
            }
            // Lead choices show only while the warning shot is on. A lead not in 5, 10, 15 or 30
            // leaves no chip selected.
            if (state.warningShot) {
                FlowRow {
                    listOf(5, 10, 15, 30).forEach { m ->
                        Choice("$m min before", state.warningLead == m) { viewModel.onWarningLead(m) }
                    }
                }
            }

            Spacer(Modifier.height(26.dp))
            // Saving stays disabled until the state reports canSave. On success the view model
            // receives onBack to leave the screen.
            Button(
                onClick = { viewModel.save(onBack) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = state.canSave,
                content = labels.saveButtonLabel,
            )
            if (state.isEdit) {
                Spacer(Modifier.height(8.dp))
                // Delete exists only when editing an existing nagger.
                TextButton(onClick = { viewModel.delete(onBack) }, modifier = Modifier.fillMaxWidth(), content = labels.deleteButtonLabel)
            }
            Spacer(Modifier.height(28.dp))
        }
    }

    if (pickTime) {
        // This state is created each time the dialog opens, so the picker always starts at 8:00.
        val time = rememberTimePickerState(initialHour = 8, initialMinute = 0)
        // The time is built from hour and minute only, so seconds are zero. Closing comes first on
        // confirm, and then the time is added.
        AlertDialog(
            onDismissRequest = { pickTime = false },
            confirmButton = { TextButton(onClick = { pickTime = false; viewModel.addTime(LocalTime(time.hour, time.minute)) }) { Text("Add") } },
            dismissButton = { TextButton(onClick = { pickTime = false }) { Text("Cancel") } },
            text = { TimePicker(time) },
        )
    }
    if (pickDate) {
        // This state is fresh on each opening with nothing selected, so a saved end date is not
        // preselected.
        val date = rememberDatePickerState()
        // Set with no day chosen just closes and leaves the end date unchanged.
        DatePickerDialog(
            onDismissRequest = { pickDate = false },
            confirmButton = {
                TextButton(onClick = {
                    pickDate = false
                    // The picker's millis are midnight UTC of the chosen day.
                    date.selectedDateMillis?.let { viewModel.onEndDate(Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.UTC).date) }
                }) { Text("Set") }
            },
            dismissButton = { TextButton(onClick = { pickDate = false }) { Text("Cancel") } },
        ) { DatePicker(date) }
    }
}

/** A button showing the current choice that opens the list of (label, key) options. */
@Composable
private fun Picker(current: String, options: List<Pair<String, String>>, onPick: (String) -> Unit) {
    // The menu's open flag is local to each picker, so two pickers open independently.
    var open by remember { mutableStateOf(false) }
    Box {
        // The button shows the current label even when the option list is empty. The menu is then
        // empty.
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) { Text(current) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { (label, key) ->
                DropdownMenuItem(text = { Text(label) }, onClick = { open = false; onPick(key) })
            }
        }
    }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The end padding spaces the chips apart inside their FlowRow.
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) }, modifier = Modifier.padding(end = 8.dp))
}
