package com.syronia.medicineshots.di;

import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so a single shared factory instance suffices.
 */
public final class FirebaseModule_ProvideMessagingFactory implements Factory<FirebaseMessaging> {
  @Override
  public FirebaseMessaging get() {
    return provideMessaging();
  }

  public static FirebaseModule_ProvideMessagingFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseMessaging provideMessaging() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideMessaging());
  }

  private static final class InstanceHolder {
    static final FirebaseModule_ProvideMessagingFactory INSTANCE = new FirebaseModule_ProvideMessagingFactory();
  }
}
