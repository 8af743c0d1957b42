/*
 * Blocks and unblocks uninstalling this app's own package through device policy, acting only while
 * the app is device owner. release also gives up device-owner status once unblocking succeeds.
 */
package com.syronia.medicineshots.lockdown

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LockdownManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Null when the service is unavailable, so every call below then returns false or does
     * nothing.
     */
    private val dpm: DevicePolicyManager? =
        context.getSystemService(DevicePolicyManager::class.java)
    private val admin: ComponentName = ComponentName(context, DeviceOwnerReceiver::class.java)
    private val pkg: String = context.packageName

    fun isDeviceOwner(): Boolean = dpm?.isDeviceOwnerApp(pkg) == true

    fun enforce() {
        if (!isDeviceOwner()) return
        runCatching { dpm?.setUninstallBlocked(admin, pkg, true) }
    }

    fun release() {
        if (!isDeviceOwner()) return
        // Device owner is cleared only if unblocking did not throw.
        runCatching { dpm?.setUninstallBlocked(admin, pkg, false) }
            .onSuccess { runCatching { dpm?.clearDeviceOwnerApp(pkg) } }
    }

    /**
     * Returns false whenever the app is not device owner.
     */
    fun isLocked(): Boolean =
        isDeviceOwner() && dpm?.isUninstallBlocked(admin, pkg) == true
}
