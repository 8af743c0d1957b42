/*
 * Renders a scrolling add/edit form for one medicine, driven entirely by the view model's state
 * flow. Each field shows a value from that state and sends edits to a matching view model handler,
 * and the next state emitted redraws the form. Save and delete are handed onDone along with the
 * request. The delete button checks canDelete on the screen itself and shows a toast instead of
 * calling delete when it is false.
 */
package com.syronia.medicineshots.ui.medicine

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syronia.medicineshots.ui.components.FieldLabel
import com.syronia.medicineshots.ui.components.MedicineTypeScroller
import com.syronia.medicineshots.ui.components.ScreenHeader

/**
 * Standalone screen for adding or editing a medicine.
 */
@Composable
fun MedicineEditScreen(
    onDone: () -> Unit,
    viewModel: MedicineEditViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the whole form.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Read here because the Toast in the delete click handler needs a Context, and a click lambda
    // is not composable so it cannot read LocalContext itself.
    val ctx = LocalContext.current

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            // The title depends only on isEdit, and onDone is handed to the header as its own
            // callback.
            ScreenHeader(if (state.isEdit) "Edit medicine" else "Add medicine", onDone)
            Spacer(Modifier.height(20.dp))

            // ── Name + type
            FieldLabel("Name")
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Typing is blocked when either locked or managedByOther is set, while the type
                // scroller beside it receives no such flag and stays interactive.
                OutlinedTextField(
                    value = state.name, onValueChange = viewModel::onName,
                    modifier = Modifier.weight(1f),
                    placeholder = MedicineEditScreenLabels.nameHint,
                    singleLine = true,
                    readOnly = state.locked || state.managedByOther,
                )
                Spacer(Modifier.width(10.dp))
                MedicineTypeScroller(state.type, viewModel::onType)
            }
            // managedByOther is tested first, so when both flags are true only the loved-one
            // message is shown.
            if (state.managedByOther) {
                Spacer(Modifier.height(6.dp))
                Text("A loved one set this medicine up for you — you can't rename it, but you can remove it once no nagger uses it.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
            } else if (state.locked) {
                Spacer(Modifier.height(6.dp))
                Text("Name is locked while a nagger uses this medicine.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(16.dp))
            FieldLabel("Strength")
            OutlinedTextField(value = state.strength,
                onValueChange = viewModel::onStrength,
                modifier = Modifier.fillMaxWidth(),
                placeholder = MedicineEditScreenLabels.strengthHint, singleLine = true)

            Spacer(Modifier.height(16.dp))
            Spacer(Modifier.height(2.dp))
            // Collapsing only hides the optional fields; their values remain in the view model
            // state and are still there when the section is reopened.
            TextButton(onClick = viewModel::toggleOptionals) {
                Text(if (state.optionalsExpanded) "− less" else "+ more (optional)")
            }
            AnimatedVisibility(visible = state.optionalsExpanded) {
                Column {
                    Spacer(Modifier.height(6.dp))

                    // ── Composition
                    FieldLabel("Composition")
                    // The index i ties each row to its position in the list, so onComposition and
                    // removeComposition act on that position; after a removal, later rows move
                    // down one index.
                    state.composition.forEachIndexed { i, comp ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(value = comp, onValueChange = { viewModel.onComposition(i, it) },
                                modifier = Modifier.weight(1f),
                                placeholder = MedicineEditScreenLabels.compositionHint, singleLine = true)
                            Spacer(Modifier.width(6.dp))
                            TextButton(onClick = { viewModel.removeComposition(i) }, content = MedicineEditScreenLabels.removeIngredient)
                        }
                    }
                    OutlinedButton(onClick = viewModel::addComposition, content = MedicineEditScreenLabels.addIngredient)

                    Spacer(Modifier.height(16.dp))
                    FieldLabel("Prescribed by")
                    OutlinedTextField(value = state.prescribedBy, onValueChange = viewModel::onPrescribedBy,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = MedicineEditScreenLabels.prescribedByHint, singleLine = true)

                    Spacer(Modifier.height(16.dp))
                    FieldLabel("Notes")
                    OutlinedTextField(value = state.notes, onValueChange = viewModel::onNotes,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = MedicineEditScreenLabels.notesHint)
                }
            }

            Spacer(Modifier.height(26.dp))
            // Disabled whenever canSave is false, so save is only requested from a state the view
            // model has marked saveable.
            Button(
                onClick = { viewModel.save(onDone) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = state.canSave,
                content = MedicineEditScreenLabels.save,
            )
            // The summary line and delete control appear only when editing, since a new medicine
            // has nothing to delete.
            if (state.isEdit) {
                Spacer(Modifier.height(16.dp))
                Text(
                    buildString {
                        append("set up by ")
                        append(if (state.managedByOther) "a loved one" else "you")
                        // For example, naggerCount 2 with canDelete false and managedByOther false
                        // gives "set up by you · used by 2 nagger(s) · locked".
                        append(" · used by ${state.naggerCount} nagger(s) · ${if (state.canDelete) "deletable" else "locked"}")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(6.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                    // The button is never disabled, so a blocked tap can still explain itself:
                    // with canDelete false it toasts the nagger count and does not call delete.
                    TextButton(onClick = {
                        if (!state.canDelete) Toast.makeText(ctx, "${state.naggerCount} nagger(s) still use this — remove them first.", Toast.LENGTH_SHORT).show()
                        else viewModel.delete(onDone)
                    }) {
                        // Half-alpha text marks the blocked state, while the error colour signals
                        // that a tap will really delete.
                        Text("Delete medicine",
                            color = if (!state.canDelete) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                                    else MaterialTheme.colorScheme.error)
                    }
                }
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}
