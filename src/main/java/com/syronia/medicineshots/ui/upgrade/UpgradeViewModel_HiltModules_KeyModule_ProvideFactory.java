/*
 * Dagger factory for KeyModule's boolean. create returns one shared instance, which the nested
 * holder class builds on first access. Both get and the static provide delegate to
 * KeyModule.provide, so they always yield true.
 */
package com.syronia.medicineshots.ui.upgrade;

import dagger.internal.Factory;

public final class UpgradeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UpgradeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UpgradeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final UpgradeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UpgradeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
