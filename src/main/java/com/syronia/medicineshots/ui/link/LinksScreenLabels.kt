/*
 * Holds fixed Compose content lambdas for the links screen: a username hint, an "@" prefix,
 * several text labels and a lock icon. Each property is initialized once, so the same lambda
 * instance is reused on every recomposition. The two plain lambdas have no receiver, while the
 * others take a RowScope receiver.
 */
package com.syronia.medicineshots.ui.link

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.syronia.medicineshots.R
import com.syronia.medicineshots.ui.components.FieldHint

/**
 * Composable content of the links screen that captures nothing, kept as singletons.
 */
object LinksScreenLabels {
  internal val usernameHint: @Composable () -> Unit = {
        FieldHint("their username")
  }

  internal val atPrefix: @Composable () -> Unit = {
        Text(text = "@")
  }

  internal val send: @Composable RowScope.() -> Unit = {
        Text(text = "Send")
  }

  /**
   * The content description gives screen readers text for an icon that has none of its own.
   */
  internal val proLock: @Composable RowScope.() -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_lock), contentDescription = "Locked — Pro feature")
  }

  internal val upgradeToSend: @Composable RowScope.() -> Unit = {
        Text(text = "Upgrade to send")
  }

  internal val accept: @Composable RowScope.() -> Unit = {
        Text(text = "Accept")
  }

  internal val decline: @Composable RowScope.() -> Unit = {
        Text(text = "Decline")
  }

  /**
   * The error color is read from the theme during composition, so it follows theme changes.
   */
  internal val cancel: @Composable RowScope.() -> Unit = {
        Text(
          text = "Cancel",
          color = MaterialTheme.colorScheme.error,
        )
  }

  internal val unlink: @Composable RowScope.() -> Unit = {
        Text(
          text = "Unlink",
          color = MaterialTheme.colorScheme.error,
        )
  }

  /**
   * Identical to unlink but kept as a separate instance.
   */
  internal val unlinkSecond: @Composable RowScope.() -> Unit = {
        Text(
          text = "Unlink",
          color = MaterialTheme.colorScheme.error,
        )
  }

  internal val confirmUnlink: @Composable RowScope.() -> Unit = {
        Text(text = "Confirm unlink")
  }

  internal val withdraw: @Composable RowScope.() -> Unit = {
        Text(text = "Withdraw")
  }
}
