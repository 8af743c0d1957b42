/*
 * Exposes KeyModule's constant true as a Dagger Factory of Boolean. create returns one shared
 * instance, and get delegates to provide.
 */
package com.syronia.medicineshots.ui.link;

import dagger.internal.Factory;

public final class LinksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LinksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LinksViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder's static field is first built when create reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final LinksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LinksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
