/*
 * Supplies the medicine edit screen with ready-made composable lambdas: text fields get hint
 * lambdas that each wrap FieldHint with example text, and buttons get RowScope content lambdas
 * showing their label text.
 */
package com.syronia.medicineshots.ui.medicine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.syronia.medicineshots.ui.components.FieldHint

internal object MedicineEditScreenLabels {
    /**
     * Held as object vals, so each lambda is created once and the same instance is reused wherever
     * the screen passes it.
     */
    internal val nameHint: @Composable () -> Unit = {
        FieldHint("e.g. Metformin")
    }

    internal val strengthHint: @Composable () -> Unit = {
        FieldHint("e.g. 500 mg")
    }

    internal val compositionHint: @Composable () -> Unit = {
        FieldHint("e.g. Paracetamol 500 mg")
    }

    // Content of the ingredient row's text button
    internal val removeIngredient: @Composable RowScope.() -> Unit = {
        Text("✕", color = MaterialTheme.colorScheme.error)
    }

    internal val addIngredient: @Composable RowScope.() -> Unit = {
        Text("+ add ingredient")
    }

    internal val prescribedByHint: @Composable () -> Unit = {
        FieldHint("e.g. Dr. Sharma")
    }

    internal val notesHint: @Composable () -> Unit = {
        FieldHint("anything worth remembering")
    }

    /**
     * Uses a RowScope receiver, like the ingredient buttons, so it fits a button's content slot.
     */
    internal val save: @Composable RowScope.() -> Unit = {
        Text("Save")
    }
}
