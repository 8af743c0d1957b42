/*
 * A Dagger Factory that supplies the Boolean from
 * AccountViewModel_HiltModules.KeyModule.provide(). create() always returns the single instance,
 * which the nested holder class builds the first time it is used.
 */
package com.syronia.medicineshots.ui.account;

import dagger.internal.Factory;

public final class AccountViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
