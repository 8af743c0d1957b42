/*
 * Shared page header and form-field text. ScreenHeader lays out one row: a back button, a title
 * that takes all the remaining width, and the menu button. FieldLabel and FieldHint give a field's
 * label and placeholder the muted onSurfaceVariant color.
 */
package com.syronia.medicineshots.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syronia.medicineshots.R
import com.syronia.medicineshots.ui.menu.HamburgerButton
import com.syronia.medicineshots.ui.theme.HintTextStyle

/** A page title with a back button (arrow and word) before it and the menu button after it. */
@Composable
fun ScreenHeader(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) {
            // contentDescription is null because the "Back" text beside the arrow already names
            // the button.
            Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null,
                tint = MaterialTheme.colorScheme.onBackground)
            Text("Back", Modifier.padding(start = 6.dp))
        }
        // weight(1f) keeps HamburgerButton at the end edge whatever the title's length.
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.primary)
        HamburgerButton()
    }
}

/** The small label above a form field. */
@Composable
fun FieldLabel(text: String) {
    Text(text, Modifier.padding(bottom = 6.dp), style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** Placeholder text inside a form field. */
@Composable
fun FieldHint(text: String) {
    Text(text, style = HintTextStyle, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
