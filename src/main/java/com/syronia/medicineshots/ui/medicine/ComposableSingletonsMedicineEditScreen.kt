package com.syronia.medicineshots.ui.medicine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.syronia.medicineshots.ui.components.FieldHint

/**
 * Each value here captures no state, so one instance is built once and shared, keeping the lambda
 * identity stable across recompositions.
 */
internal object `ComposableSingletons$MedicineEditScreenKt` {
    /**
     * The hint text is fixed; any per-field wording has to come from a separate lambda.
     */
    internal val `lambda$-647892647`: @Composable () -> Unit = {
        FieldHint("e.g. Metformin")
    }

    internal val `lambda$-1842055243`: @Composable () -> Unit = {
        FieldHint("e.g. 500 mg")
    }

    internal val `lambda$1313067725`: @Composable () -> Unit = {
        FieldHint("e.g. Paracetamol 500 mg")
    }

    // Content of the ingredient row's text button
    internal val `lambda$1968988753`: @Composable RowScope.() -> Unit = {
        Text("✕", color = MaterialTheme.colorScheme.error)
    }

    /**
     * Typed with a RowScope receiver, so it can only be passed where row-scoped content is
     * expected.
     */
    internal val `lambda$695344380`: @Composable RowScope.() -> Unit = {
        Text("+ add ingredient")
    }

    internal val `lambda$1553149571`: @Composable () -> Unit = {
        FieldHint("e.g. Dr. Sharma")
    }

    internal val `lambda$-1117294150`: @Composable () -> Unit = {
        FieldHint("anything worth remembering")
    }

    /**
     * This supplies only the label; the save action itself is attached by the caller.
     */
    internal val `lambda$420508716`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }
}
