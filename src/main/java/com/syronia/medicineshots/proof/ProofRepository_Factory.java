/*
 * Builds ProofRepository instances from three Firebase service providers. create stores the
 * providers once, and each get pulls a Firestore, Auth and Functions instance and hands them to
 * newInstance, which calls the constructor. newInstance can also be called directly with ready
 * objects, which skips the providers.
 */
package com.syronia.medicineshots.proof;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProofRepository_Factory implements Factory<ProofRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  /**
   * Private, so the factory can only be obtained through create.
   */
  private ProofRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFunctions> functionsProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public ProofRepository get() {
    // Each call asks every provider again and builds a fresh repository, so whether the Firebase
    // objects are shared depends on what the providers return.
    return newInstance(firestoreProvider.get(), authProvider.get(), functionsProvider.get());
  }

  public static ProofRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFunctions> functionsProvider) {
    return new ProofRepository_Factory(firestoreProvider, authProvider, functionsProvider);
  }

  public static ProofRepository newInstance(FirebaseFirestore firestore, FirebaseAuth auth,
      FirebaseFunctions functions) {
    return new ProofRepository(firestore, auth, functions);
  }
}
