/*
 * A Dagger Factory that supplies the Boolean from RootViewModel_HiltModules.KeyModule.provide().
 * create() hands out one shared instance, which the nested holder class builds the first time it
 * is used.
 */
package com.syronia.medicineshots.ui;

import dagger.internal.Factory;

public final class RootViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RootViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RootViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RootViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RootViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
