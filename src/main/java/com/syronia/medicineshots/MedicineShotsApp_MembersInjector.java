/*
 * Sets the five dependencies of MedicineShotsApp by writing them straight into its fields. create
 * stores one provider per dependency. injectMembers then asks each provider for a value and passes
 * it to the matching static inject method, which can also be called on its own with an instance
 * already at hand.
 */
package com.syronia.medicineshots;

import com.syronia.medicineshots.core.EntitlementRepository;
import com.syronia.medicineshots.lockdown.LockdownManager;
import com.syronia.medicineshots.nag.NaggerScheduler;
import com.syronia.medicineshots.sync.FirestoreSyncManager;
import com.google.firebase.auth.FirebaseAuth;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MedicineShotsApp_MembersInjector implements MembersInjector<MedicineShotsApp> {
  // One provider per field; whether get returns a shared or a fresh object depends on how the
  // provider was bound, not on this class.
  private final Provider<FirestoreSyncManager> syncManagerProvider;

  private final Provider<LockdownManager> lockdownManagerProvider;

  private final Provider<EntitlementRepository> entitlementRepoProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<FirebaseAuth> authProvider;

  // Private, so instances come only from create.
  private MedicineShotsApp_MembersInjector(Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<FirebaseAuth> authProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.lockdownManagerProvider = lockdownManagerProvider;
    this.entitlementRepoProvider = entitlementRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.authProvider = authProvider;
  }

  // Calls every provider each time it runs, in a fixed order from the sync manager to auth, so a
  // repeated injection fetches all five again.
  @Override
  public void injectMembers(MedicineShotsApp instance) {
    injectSyncManager(instance, syncManagerProvider.get());
    injectLockdownManager(instance, lockdownManagerProvider.get());
    injectEntitlementRepo(instance, entitlementRepoProvider.get());
    injectScheduler(instance, schedulerProvider.get());
    injectAuth(instance, authProvider.get());
  }

  public static MembersInjector<MedicineShotsApp> create(
      Provider<FirestoreSyncManager> syncManagerProvider,
      Provider<LockdownManager> lockdownManagerProvider,
      Provider<EntitlementRepository> entitlementRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<FirebaseAuth> authProvider) {
    return new MedicineShotsApp_MembersInjector(syncManagerProvider, lockdownManagerProvider, entitlementRepoProvider, schedulerProvider, authProvider);
  }

  // Assigns directly, so the target field must be visible from this package; a null argument is
  // stored as is.
  public static void injectSyncManager(MedicineShotsApp instance,
      FirestoreSyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectLockdownManager(MedicineShotsApp instance,
      LockdownManager lockdownManager) {
    instance.lockdownManager = lockdownManager;
  }

  public static void injectEntitlementRepo(MedicineShotsApp instance,
      EntitlementRepository entitlementRepo) {
    instance.entitlementRepo = entitlementRepo;
  }

  public static void injectScheduler(MedicineShotsApp instance, NaggerScheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectAuth(MedicineShotsApp instance, FirebaseAuth auth) {
    instance.auth = auth;
  }
}
