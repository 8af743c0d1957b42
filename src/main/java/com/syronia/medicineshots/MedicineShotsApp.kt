package com.syronia.medicineshots

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NaggerScheduler
import com.syronia.medicineshots.sync.FirestoreSyncManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Starts what runs for the whole process: cross-device sync, the entitlement listener and lockdown
 * enforcement; on every sign-in the local self data is adopted by the account and the naggers are
 * re-armed, and on sign-out their alarms are torn down.
 */
@HiltAndroidApp
class MedicineShotsApp : Hilt_MedicineShotsApp() {
    @Inject lateinit var syncManager: FirestoreSyncManager
    @Inject lateinit var lockdownManager: LockdownManager
    @Inject lateinit var entitlementRepo: EntitlementRepository
    @Inject lateinit var scheduler: NaggerScheduler
    @Inject lateinit var auth: FirebaseAuth

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        // FirebaseInitProvider has normally done this; a host that starts the application before
        // its content providers (Robolectric) has not, and the graph needs Firebase at once.
        FirebaseApp.initializeApp(this)
        super.onCreate()
        syncManager.start()
        entitlementRepo.start()
        lockdownManager.enforce()
        auth.addAuthStateListener { current ->
            val uid = current.currentUser?.uid
            scope.launch {
                if (uid == null) {
                    scheduler.cancelAllAlarms()
                } else {
                    scheduler.adoptSelfData(uid)
                    scheduler.rescheduleAll()
                }
            }
        }
    }
}
