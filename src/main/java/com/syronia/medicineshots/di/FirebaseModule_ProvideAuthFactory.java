package com.syronia.medicineshots.di;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so a single shared factory instance suffices.
 */
public final class FirebaseModule_ProvideAuthFactory implements Factory<FirebaseAuth> {
  @Override
  public FirebaseAuth get() {
    return provideAuth();
  }

  public static FirebaseModule_ProvideAuthFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseAuth provideAuth() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideAuth());
  }

  private static final class InstanceHolder {
    static final FirebaseModule_ProvideAuthFactory INSTANCE = new FirebaseModule_ProvideAuthFactory();
  }
}
