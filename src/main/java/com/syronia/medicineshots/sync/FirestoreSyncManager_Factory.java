/*
 * Builds FirestoreSyncManager objects from nine providers covering Firestore, Auth, Messaging,
 * three repositories, the nagger scheduler, the lockdown manager and the caregiver gate. create
 * stores the providers, and get resolves all nine on each call and passes them to newInstance,
 * which invokes the constructor. Each position must line up across the fields, the constructor,
 * create, get and newInstance, because that position is what ties a provider to its constructor
 * argument.
 */
package com.syronia.medicineshots.sync;

import com.syronia.medicineshots.core.CaregiverGate;
import com.syronia.medicineshots.domain.repository.MedicineRepository;
import com.syronia.medicineshots.domain.repository.NagRepository;
import com.syronia.medicineshots.domain.repository.NaggerRepository;
import com.syronia.medicineshots.lockdown.LockdownManager;
import com.syronia.medicineshots.nag.NaggerScheduler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FirestoreSyncManager_Factory implements Factory<FirestoreSyncManager> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseMessaging> messagingProvider;

  private final Provider<MedicineRepository> medicineRepoProvider;

  private final Provider<NaggerRepository> naggerRepoProvider;

  private final Provider<NagRepository> nagRepoProvider;

  private final Provider<NaggerScheduler> schedulerProvider;

  private final Provider<LockdownManager> lockdownProvider;

  private final Provider<CaregiverGate> gateProvider;

  /**
   * Private, so callers obtain the factory through create, which passes the providers through in
   * the same positions.
   */
  private FirestoreSyncManager_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseMessaging> messagingProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<LockdownManager> lockdownProvider,
      Provider<CaregiverGate> gateProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.messagingProvider = messagingProvider;
    this.medicineRepoProvider = medicineRepoProvider;
    this.naggerRepoProvider = naggerRepoProvider;
    this.nagRepoProvider = nagRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.lockdownProvider = lockdownProvider;
    this.gateProvider = gateProvider;
  }

  @Override
  public FirestoreSyncManager get() {
    // Java evaluates arguments left to right, so the providers are resolved in constructor order
    // on every call. Each get yields a new manager, even when some providers hand back shared
    // instances.
    return newInstance(firestoreProvider.get(), authProvider.get(), messagingProvider.get(), medicineRepoProvider.get(), naggerRepoProvider.get(), nagRepoProvider.get(), schedulerProvider.get(), lockdownProvider.get(), gateProvider.get());
  }

  public static FirestoreSyncManager_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseMessaging> messagingProvider,
      Provider<MedicineRepository> medicineRepoProvider,
      Provider<NaggerRepository> naggerRepoProvider, Provider<NagRepository> nagRepoProvider,
      Provider<NaggerScheduler> schedulerProvider, Provider<LockdownManager> lockdownProvider,
      Provider<CaregiverGate> gateProvider) {
    return new FirestoreSyncManager_Factory(firestoreProvider, authProvider, messagingProvider, medicineRepoProvider, naggerRepoProvider, nagRepoProvider, schedulerProvider, lockdownProvider, gateProvider);
  }

  /**
   * Lets code that already holds the nine dependencies build a manager without providers. Each
   * argument is forwarded unchanged in the order the constructor declares.
   */
  public static FirestoreSyncManager newInstance(FirebaseFirestore firestore, FirebaseAuth auth,
      FirebaseMessaging messaging, MedicineRepository medicineRepository,
      NaggerRepository naggerRepository, NagRepository nagRepository, NaggerScheduler scheduler,
      LockdownManager lockdownManager, CaregiverGate gate) {
    return new FirestoreSyncManager(firestore, auth, messaging, medicineRepository, naggerRepository, nagRepository, scheduler, lockdownManager, gate);
  }
}
