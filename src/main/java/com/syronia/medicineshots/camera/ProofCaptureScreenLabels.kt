package com.syronia.medicineshots.camera

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Holds the button labels of the proof capture screen as fixed lambdas, so each label is one
 * shared instance instead of a new lambda every time it is composed.
 */
object ProofCaptureScreenLabels {
    // Label of the white "Back" text button.
    internal val backOnDark: @Composable RowScope.() -> Unit = {
        Text("Back", color = Color.White)
    }

    // Label of the button that asks for the camera permission.
    internal val allowCamera: @Composable RowScope.() -> Unit = {
        Text("Allow camera")
    }

    // Label of the plain "Back" text button.
    internal val back: @Composable RowScope.() -> Unit = {
        Text("Back")
    }
}
