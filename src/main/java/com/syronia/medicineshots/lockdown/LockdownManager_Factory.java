/*
 * Creates LockdownManager objects for Dagger from an Android Context: create keeps the Context
 * provider, and get resolves it on each call and passes it to newInstance.
 */
package com.syronia.medicineshots.lockdown;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LockdownManager_Factory implements Factory<LockdownManager> {
  private final Provider<Context> contextProvider;

  private LockdownManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LockdownManager get() {
    // Every call constructs a separate manager; no instance is kept here.
    return newInstance(contextProvider.get());
  }

  public static LockdownManager_Factory create(Provider<Context> contextProvider) {
    return new LockdownManager_Factory(contextProvider);
  }

  public static LockdownManager newInstance(Context context) {
    return new LockdownManager(context);
  }
}
