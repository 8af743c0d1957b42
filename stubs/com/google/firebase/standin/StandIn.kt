// Shared plumbing for the Firebase stand-ins in stubs/ (Auth, Firestore, Functions and Storage are
// not on Maven Central): one instance per running Application, and callbacks on the main looper.
package com.google.firebase.standin

import android.app.ActivityThread
import android.app.Application
import android.os.Handler
import android.os.Looper

internal object StandIn {
    /** The running Application: one per process on a device, a fresh one per Robolectric test. */
    fun application(): Application? = runCatching { ActivityThread.currentApplication() }.getOrNull()

    /** Runs [block] later on the main looper, as Firebase delivers its callbacks. */
    fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * Holds one instance per running Application, so a stand-in "server" lives as long as the app
 * process does (and Robolectric tests, which each get a new Application, never share state).
 */
internal class PerApplication<T : Any>(private val create: () -> T) {
    private var owner: Application? = null
    private var value: T? = null

    @Synchronized
    fun get(): T {
        val app = StandIn.application()
        val current = value
        if (current != null && owner === app) return current
        return create().also { value = it; owner = app }
    }
}
