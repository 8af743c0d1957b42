/*
 * Supplies fixed English labels for the account screen as composable lambdas, so callers pass them
 * straight into slot parameters rather than building Text inline. The lambdas with a RowScope
 * receiver fit slots that take row content, such as Material 3 button content; the plain ones fit
 * slots with no receiver, such as a dialog title. The object holds no state and has no required
 * call order.
 */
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
 * Each value is created once with the object and reused on every recomposition; the lambdas read
 * the theme only when they run inside a composition.
 */
internal object AccountScreenLabels {
    /**
     * Its text uses onPrimary, so it reads only when placed on a primary-coloured surface; the
     * padding sets the badge's size around the text.
     */
    internal val proBadge: @Composable () -> Unit = {
        Text(
            text = "PRO",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    internal val upgradeToPro: @Composable RowScope.() -> Unit = {
        Text("Upgrade to Pro")
    }

    internal val restorePro: @Composable RowScope.() -> Unit = {
        Text("Restore Pro")
    }

    internal val backUpReminders: @Composable RowScope.() -> Unit = {
        Text("Back up my reminders")
    }

    internal val restoreFromBackup: @Composable RowScope.() -> Unit = {
        Text("Restore from backup")
    }

    /**
     * Shows the same text as coSignUnlockRow, but each row uses its own value.
     */
    internal val coSignDeletionRow: @Composable RowScope.() -> Unit = {
        Text("Co-sign")
    }

    internal val coSignUnlockRow: @Composable RowScope.() -> Unit = {
        Text("Co-sign")
    }

    internal val unlockDevice: @Composable RowScope.() -> Unit = {
        Text("Unlock this device")
    }

    internal val cancelUnlockRequest: @Composable RowScope.() -> Unit = {
        Text("Cancel unlock request")
    }

    internal val requestUnlock: @Composable RowScope.() -> Unit = {
        Text("Request to unlock this device")
    }

    /**
     * Shows the same text as cancelApprovedDeletion.
     */
    internal val cancelPendingDeletion: @Composable RowScope.() -> Unit = {
        Text("Cancel request")
    }

    internal val deleteAccountNow: @Composable RowScope.() -> Unit = {
        Text("Delete my account now")
    }

    internal val cancelApprovedDeletion: @Composable RowScope.() -> Unit = {
        Text("Cancel request")
    }

    internal val keepAccount: @Composable RowScope.() -> Unit = {
        Text("Keep account")
    }

    /**
     * Has no RowScope receiver, so it fits a title slot rather than button content.
     */
    internal val coSignDeletionTitle: @Composable () -> Unit = {
        Text("Co-sign deletion?")
    }

    /**
     * The error colour marks this deletion confirm as destructive, unlike confirmCoSignUnlock,
     * which uses the default colour.
     */
    internal val confirmCoSignDeletion: @Composable RowScope.() -> Unit = {
        Text(
            text = "Co-sign",
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val dismissCoSignDeletion: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val coSignUnlockTitle: @Composable () -> Unit = {
        Text("Co-sign unlock?")
    }

    internal val confirmCoSignUnlock: @Composable RowScope.() -> Unit = {
        Text(
            text = "Co-sign",
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val dismissCoSignUnlock: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
