/*
 * Wraps KeyModule.provide in a stateless Dagger factory; get boxes the boolean it returns, and
 * create hands out one shared instance from a lazily initialized holder.
 */
package com.syronia.medicineshots.nag;

import dagger.internal.Factory;

public final class NagViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NagViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NagViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NagViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NagViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
