package com.syronia.medicineshots.core

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the caregiver account is linked on this device.
 *
 * Persisted to SharedPreferences so the gate is also synchronously readable
 * without Hilt. Once enabled it stays enabled.
 */
@Singleton
class CaregiverGate @Inject constructor(@ApplicationContext context: Context) {
    /**
     * The file and key must match the companion isEnabled, which reads the same preference without
     * an instance.
     */
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Seeded once from disk, so a flag written by another process after construction is not seen
     * here.
     */
    private val _enabled = MutableStateFlow(prefs.getBoolean(KEY, false))
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    /** Synchronous read for non-coroutine call sites. */
    fun isEnabled(): Boolean = _enabled.value

    fun enable() {
        // Returning early skips a disk write and a redundant emission when already enabled.
        if (_enabled.value) return
        // apply writes asynchronously, but the in-memory flow updates right away, so readers of
        // this instance see true at once.
        prefs.edit().putBoolean(KEY, true).apply()
        _enabled.value = true
    }

    companion object {
        const val PREFS = "caregiver_gate"
        const val KEY = "enabled"

        /** Synchronous read usable from anywhere (no Hilt needed). */
        fun isEnabled(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)
    }
}
