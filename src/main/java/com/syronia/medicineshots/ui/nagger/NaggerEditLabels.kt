/*
 * Keeps the form's fixed texts as composable lambdas that pass straight into Material slot
 * parameters. Hints go through Hint. The two button labels take RowScope as receiver, which
 * matches the content slot type of Material buttons.
 */
package com.syronia.medicineshots.ui.nagger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed labels and placeholders of the nagger form, held once rather than rebuilt each time.
 */
internal object NaggerEditLabels {
  val intervalHint: @Composable () -> Unit = { Hint("e.g. 30") }

  val countHint: @Composable () -> Unit = { Hint("1") }

  val doseHint: @Composable () -> Unit = { Hint("e.g. 1 tablet after breakfast") }

  /**
   * The ✕ glyph uses the smaller labelMedium style.
   */
  val removeTimeLabel: @Composable () -> Unit = {
    Text(text = "✕", style = MaterialTheme.typography.labelMedium)
  }

  val addTimeLabel: @Composable () -> Unit = {
    Text(text = "Add time")
  }

  val saveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Save nagger")
  }

  /**
   * Drawn in the theme's error colour.
   */
  val deleteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Delete nagger", color = MaterialTheme.colorScheme.error)
  }
}
