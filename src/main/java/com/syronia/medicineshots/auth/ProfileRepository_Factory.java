/*
 * Builds ProfileRepository instances for Dagger from a Functions provider and a Firestore
 * provider. create() wraps the providers once. Each get() takes one value from both and passes
 * them to newInstance(), which runs the constructor.
 */
package com.syronia.medicineshots.auth;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<FirebaseFunctions> functionsProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private ProfileRepository_Factory(Provider<FirebaseFunctions> functionsProvider,
      Provider<FirebaseFirestore> firestoreProvider) {
    this.functionsProvider = functionsProvider;
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public ProfileRepository get() {
    // Functions comes first here, the reverse of DeletionRepository_Factory, because the order
    // follows ProfileRepository's constructor parameters.
    return newInstance(functionsProvider.get(), firestoreProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<FirebaseFunctions> functionsProvider,
      Provider<FirebaseFirestore> firestoreProvider) {
    return new ProfileRepository_Factory(functionsProvider, firestoreProvider);
  }

  public static ProfileRepository newInstance(FirebaseFunctions functions,
      FirebaseFirestore firestore) {
    return new ProfileRepository(functions, firestore);
  }
}
