/*
 * Builds a CaregiverGate for Dagger from a single Context provider; get() takes the Context and
 * passes it through newInstance() to the constructor.
 */
package com.syronia.medicineshots.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CaregiverGate_Factory implements Factory<CaregiverGate> {
  private final Provider<Context> contextProvider;

  private CaregiverGate_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CaregiverGate get() {
    return newInstance(contextProvider.get());
  }

  public static CaregiverGate_Factory create(Provider<Context> contextProvider) {
    return new CaregiverGate_Factory(contextProvider);
  }

  /**
   * Static, so code that already holds a Context can build the gate without a factory.
   */
  public static CaregiverGate newInstance(Context context) {
    return new CaregiverGate(context);
  }
}
