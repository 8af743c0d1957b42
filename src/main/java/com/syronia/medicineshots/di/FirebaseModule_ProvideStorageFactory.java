package com.syronia.medicineshots.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so a single shared factory instance suffices.
 */
public final class FirebaseModule_ProvideStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return provideStorage();
  }

  public static FirebaseModule_ProvideStorageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideStorage() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideStorage());
  }

  private static final class InstanceHolder {
    static final FirebaseModule_ProvideStorageFactory INSTANCE = new FirebaseModule_ProvideStorageFactory();
  }
}
