/*
 * A Dagger Factory whose get() boxes the boolean from
 * AuthViewModel_HiltModules.KeyModule.provide(). create() returns one shared instance, which the
 * nested holder class builds the first time it is used.
 */
package com.syronia.medicineshots.ui.auth;

import dagger.internal.Factory;

public final class AuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
