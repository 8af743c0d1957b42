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
object ComposableSingletons {
  internal val lambda1439113310: @Composable () -> Unit = {
        FieldHint("their username")
  }

  internal val lambda273900718: @Composable () -> Unit = {
        Text(text = "@")
  }

  internal val lambda809344268: @Composable RowScope.() -> Unit = {
        Text(text = "Send")
  }

  /**
   * The content description carries the locked meaning for screen readers, since the lock icon
   * alone gives no text.
   */
  internal val lambda275120131: @Composable RowScope.() -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_lock), contentDescription = "Locked — Pro feature")
  }

  internal val lambda742034096: @Composable RowScope.() -> Unit = {
        Text(text = "Upgrade to send")
  }

  internal val lambda2018249503: @Composable RowScope.() -> Unit = {
        Text(text = "Accept")
  }

  internal val lambdaMinus1304576340: @Composable RowScope.() -> Unit = {
        Text(text = "Decline")
  }

  /**
   * Destructive labels use the theme error color, so they follow light and dark schemes and stand
   * apart from Send and Accept.
   */
  internal val lambda1841054165: @Composable RowScope.() -> Unit = {
        Text(
          text = "Cancel",
          color = MaterialTheme.colorScheme.error,
        )
  }

  internal val lambdaMinus2008375820: @Composable RowScope.() -> Unit = {
        Text(
          text = "Unlink",
          color = MaterialTheme.colorScheme.error,
        )
  }

  /**
   * Same content as the Unlink label above, but held as its own value, so each call site keeps a
   * distinct instance.
   */
  internal val lambdaMinus1562838509: @Composable RowScope.() -> Unit = {
        Text(
          text = "Unlink",
          color = MaterialTheme.colorScheme.error,
        )
  }

  internal val lambda957632997: @Composable RowScope.() -> Unit = {
        Text(text = "Confirm unlink")
  }

  internal val lambdaMinus671763887: @Composable RowScope.() -> Unit = {
        Text(text = "Withdraw")
  }
}
