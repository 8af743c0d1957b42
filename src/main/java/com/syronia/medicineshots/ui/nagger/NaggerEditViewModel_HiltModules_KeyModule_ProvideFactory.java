/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean: create hands back one shared instance,
 * and get boxes the true result.
 */
package com.syronia.medicineshots.ui.nagger;

import dagger.internal.Factory;

public final class NaggerEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NaggerEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NaggerEditViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the shared instance until create first runs, relying on Java's
   * lazy, thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final NaggerEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NaggerEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
