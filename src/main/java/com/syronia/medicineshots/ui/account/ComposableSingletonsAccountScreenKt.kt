package com.syronia.medicineshots.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds composable lambdas that capture nothing, so each is created once and reused across
 * recompositions instead of being reallocated on every pass.
 */
internal object `ComposableSingletons$AccountScreenKt` {
    /**
     * Colours the label with onPrimary, so it only reads correctly when drawn on a
     * primary-coloured background.
     */
    internal val `lambda$_1555538898`: @Composable () -> Unit = {
        Text(
            text = "PRO",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    /**
     * RowScope receivers mark these as button content slots; each renders a single fixed label.
     */
    internal val `lambda$2115346572`: @Composable RowScope.() -> Unit = {
        Text("Upgrade to Pro")
    }

    internal val `lambda$786421849`: @Composable RowScope.() -> Unit = {
        Text("Restore Pro")
    }

    internal val `lambda$_1083330198`: @Composable RowScope.() -> Unit = {
        Text("Back up my reminders")
    }

    internal val `lambda$1326870433`: @Composable RowScope.() -> Unit = {
        Text("Restore from backup")
    }

    /**
     * Two identical "Co-sign" labels exist as separate values, so changing the wording means
     * editing both.
     */
    internal val `lambda$_555574059`: @Composable RowScope.() -> Unit = {
        Text("Co-sign")
    }

    internal val `lambda$_1113558122`: @Composable RowScope.() -> Unit = {
        Text("Co-sign")
    }

    internal val `lambda$_652619466`: @Composable RowScope.() -> Unit = {
        Text("Unlock this device")
    }

    internal val `lambda$234774431`: @Composable RowScope.() -> Unit = {
        Text("Cancel unlock request")
    }

    internal val `lambda$1809341375`: @Composable RowScope.() -> Unit = {
        Text("Request to unlock this device")
    }

    internal val `lambda$105644927`: @Composable RowScope.() -> Unit = {
        Text("Cancel request")
    }

    internal val `lambda$_1350449306`: @Composable RowScope.() -> Unit = {
        Text("Delete my account now")
    }

    internal val `lambda$_203148941`: @Composable RowScope.() -> Unit = {
        Text("Cancel request")
    }

    internal val `lambda$1358712765`: @Composable RowScope.() -> Unit = {
        Text("Keep account")
    }

    /**
     * Plain () -> Unit rather than RowScope, so this fits a title slot, not button content.
     */
    internal val `lambda$1118768064`: @Composable () -> Unit = {
        Text("Co-sign deletion?")
    }

    /**
     * Drawn in the error colour, unlike the unlock co-sign label, to flag that this confirms a
     * deletion.
     */
    internal val `lambda$_1036792025`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Co-sign",
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$_1910457627`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$_52663895`: @Composable () -> Unit = {
        Text("Co-sign unlock?")
    }

    internal val `lambda$_1371672752`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Co-sign",
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$849273742`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
