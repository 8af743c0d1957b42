/*
 * Builds DeletionRepository objects for Dagger from three providers: a Firestore client, an Auth
 * client and a Functions client. A graph gets the factory through create(). Each get() then takes
 * one value from every provider and passes them to newInstance(), which calls the constructor.
 * newInstance() can also be called directly with ready instances, without going through the
 * providers.
 */
package com.syronia.medicineshots.account;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeletionRepository_Factory implements Factory<DeletionRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  /**
   * Private, so create() is the only way to obtain a factory.
   */
  private DeletionRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFunctions> functionsProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public DeletionRepository get() {
    // Java evaluates arguments left to right, so the providers are asked in firestore, auth,
    // functions order, and each call builds a new repository object.
    return newInstance(firestoreProvider.get(), authProvider.get(), functionsProvider.get());
  }

  public static DeletionRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFunctions> functionsProvider) {
    return new DeletionRepository_Factory(firestoreProvider, authProvider, functionsProvider);
  }

  public static DeletionRepository newInstance(FirebaseFirestore firestore, FirebaseAuth auth,
      FirebaseFunctions functions) {
    return new DeletionRepository(firestore, auth, functions);
  }
}
