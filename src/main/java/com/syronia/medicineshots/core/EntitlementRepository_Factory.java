/*
 * Builds EntitlementRepository instances for Dagger from providers of the Firebase Auth and
 * Firestore clients and of a CaregiverGate. create() stores the three providers. Each get() reads
 * one value from each, in auth, firestore, gate order, and passes them to newInstance(), which
 * calls the constructor.
 */
package com.syronia.medicineshots.core;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EntitlementRepository_Factory implements Factory<EntitlementRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  /**
   * Unlike the other two providers, this one yields an application class rather than a Firebase
   * client. Its value becomes the constructor's third argument.
   */
  private final Provider<CaregiverGate> gateProvider;

  private EntitlementRepository_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider, Provider<CaregiverGate> gateProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.gateProvider = gateProvider;
  }

  @Override
  public EntitlementRepository get() {
    return newInstance(authProvider.get(), firestoreProvider.get(), gateProvider.get());
  }

  public static EntitlementRepository_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider, Provider<CaregiverGate> gateProvider) {
    return new EntitlementRepository_Factory(authProvider, firestoreProvider, gateProvider);
  }

  public static EntitlementRepository newInstance(FirebaseAuth auth, FirebaseFirestore firestore,
      CaregiverGate gate) {
    return new EntitlementRepository(auth, firestore, gate);
  }
}
