/*
 * Hands Dagger the FirebaseFirestore instance produced by FirebaseModule; the factory holds no
 * state, so create always returns the same shared factory object.
 */
package com.syronia.medicineshots.di;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirestoreFactory implements Factory<FirebaseFirestore> {
  @Override
  public FirebaseFirestore get() {
    return provideFirestore();
  }

  public static FirebaseModule_ProvideFirestoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFirestore provideFirestore() {
    // A null from the module raises an exception here instead of being injected.
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirestore());
  }

  private static final class InstanceHolder {
    static final FirebaseModule_ProvideFirestoreFactory INSTANCE = new FirebaseModule_ProvideFirestoreFactory();
  }
}
