/*
 * Supplies a row-scoped composable label that renders the text "Done".
 */
package com.syronia.medicineshots.permissions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val doneLabel: @Composable RowScope.() -> Unit = { Text("Done") }
