/*
 * Draws the menu drawable as a Material 3 icon, tinted with the theme's onBackground colour so it
 * stands out against the screen background.
 */
package com.syronia.medicineshots.ui.menu

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.syronia.medicineshots.R

/**
 * Holds the app menu's icon as a shared composable lambda.
 */
internal object AppMenuIcons {
  /**
   * The object initialises this lambda once, so every caller shares one instance; screen readers
   * announce it as "Menu".
   */
  val `menuIcon`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_menu),
      contentDescription = "Menu",
      tint = MaterialTheme.colorScheme.onBackground
    )
  }
}
