package com.syronia.medicineshots.lockdown

import android.app.admin.DeviceAdminReceiver

/**
 * Device admin receiver used by [LockdownManager] as the admin component.
 */
class DeviceOwnerReceiver : DeviceAdminReceiver()
