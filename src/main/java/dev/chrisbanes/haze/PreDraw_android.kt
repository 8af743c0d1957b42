/*
 * Lets a Compose modifier node run a callback before each frame of its host View is drawn. The
 * returned handle removes that listener again.
 */
package dev.chrisbanes.haze

import android.view.ViewTreeObserver
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalView
import kotlinx.coroutines.DisposableHandle

internal typealias OnPreDrawListener = () -> Unit

internal fun CompositionLocalConsumerModifierNode.doOnPreDraw(listener: OnPreDrawListener): DisposableHandle {
    val view = currentValueOf(LocalView)
    val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        listener.invoke()
        // Returning true lets the frame draw; false would cancel it.
        true
    }
    // The captured observer is kept so removal targets the one it was registered on.
    val viewTreeObserver = view.viewTreeObserver

    viewTreeObserver.addOnPreDrawListener(preDrawListener)
    return DisposableHandle {
        // The captured observer may have died; fall back to the view's current one.
        (viewTreeObserver.takeIf { it.isAlive } ?: view.viewTreeObserver)
            .removeOnPreDrawListener(preDrawListener)
    }
}
