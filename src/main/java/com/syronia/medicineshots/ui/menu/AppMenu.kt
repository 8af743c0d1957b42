package com.syronia.medicineshots.ui.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The open-menu trigger, provided by [AppMenuHost] to its content. Call it to show
 *  the full-screen blurred menu overlay. No-op default if used outside the host. */
val LocalOpenMenu = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * Hosts a single app page plus its menu overlay.
 *
 * - Calling [LocalOpenMenu] (e.g. via [HamburgerButton]) opens the menu: the page
 *   behind blurs, a translucent scrim covers it, and the items slide in from the
 *   right, one after another.
 * - Tapping the scrim or a menu item closes the menu again.
 */
@Composable
fun AppMenuHost(
    items: List<AppMenuItem>,
    content: @Composable () -> Unit,
) {
    // This flag is not saved across configuration changes, so the menu comes back closed after a
    // recreation.
    var menuOpen by remember { mutableStateOf(false) }
    // The page blur reaches 18 dp over 340 ms when opening and animates back to zero over the same
    // time when closing.
    val menuBlur by animateDpAsState(
        targetValue = if (menuOpen) 18.dp else 0.dp,
        animationSpec = tween(340),
        label = "menuBlur",
    )

    Box(Modifier.fillMaxSize()) {
        // Blur is applied only while the animated radius is above zero, so the closed page carries
        // no blur modifier at all, not even a zero-radius one.
        Box(Modifier.fillMaxSize().then(if (menuBlur > 0.dp) Modifier.blur(menuBlur) else Modifier)) {
            // The opener only sets the flag to true; closing happens only through the scrim or an
            // item tap.
            CompositionLocalProvider(LocalOpenMenu provides { menuOpen = true }) {
                content()
            }
        }

        // The scrim is drawn after the blurred page and before the menu column, so it stays sharp,
        // takes taps meant for the page, and sits under the item pills.
        AnimatedVisibility(visible = menuOpen, enter = fadeIn(), exit = fadeOut()) {
            // Tapping the dimmed page closes the menu.
            val source = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFF160E0A).copy(alpha = 0.32f))
                    .clickable(
                        interactionSource = source,
                        indication = null,
                    ) { menuOpen = false },
            )
        }

        // Items sit at the top-right corner, below the status bar plus a 60 dp gap that leaves
        // room for the header hamburger.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = 60.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Each item's fade and slide start 70 ms after the previous one, so the third item (i
            // = 2) waits 140 ms; exits have no delay and close together, faster than they open.
            items.forEachIndexed { i, item ->
                AnimatedVisibility(
                    visible = menuOpen,
                    enter = fadeIn(tween(260, delayMillis = i * 70)) +
                        slideInHorizontally(tween(340, delayMillis = i * 70)) { it },
                    exit = fadeOut(tween(140)) + slideOutHorizontally(tween(200)) { it },
                ) {
                    // The menu starts closing before the item's action runs, so the exit animation
                    // still plays if the action moves to another page.
                    MenuFab(item.emoji, item.label) {
                        menuOpen = false
                        item.onClick()
                    }
                }
            }
        }
    }
}

/**
 * The hamburger that opens the menu. Pages drop this into their own header; it calls
 * [LocalOpenMenu] when pressed.
 */
@Composable
fun HamburgerButton(modifier: Modifier = Modifier) {
    // Outside an AppMenuHost this reads the empty default, so pressing the button does nothing.
    val open = LocalOpenMenu.current
    IconButton(onClick = open, modifier = modifier) {
        Text("☰", style = MaterialTheme.typography.headlineSmall)
    }
}

/** One pill row: an emoji with its label beside it. */
@Composable
private fun MenuFab(emoji: String, label: String, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        shadowElevation = 6.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(emoji, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(12.dp))
            Text(label, style = MaterialTheme.typography.titleMedium)
        }
    }
}
