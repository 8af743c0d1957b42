/*
 * Creates LockdownRepository objects for Dagger from a Firestore handle and a FirebaseAuth
 * instance. create stores a provider for each, and get resolves both at call time and passes them
 * to newInstance, which calls the constructor.
 */
package com.syronia.medicineshots.lockdown;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LockdownRepository_Factory implements Factory<LockdownRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private LockdownRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LockdownRepository get() {
    // Firestore is resolved before auth, matching the constructor's parameter order.
    return newInstance(firestoreProvider.get(), authProvider.get());
  }

  public static LockdownRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    return new LockdownRepository_Factory(firestoreProvider, authProvider);
  }

  /**
   * Lets callers that already hold both dependencies build a repository without providers.
   */
  public static LockdownRepository newInstance(FirebaseFirestore firestore, FirebaseAuth auth) {
    return new LockdownRepository(firestore, auth);
  }
}
