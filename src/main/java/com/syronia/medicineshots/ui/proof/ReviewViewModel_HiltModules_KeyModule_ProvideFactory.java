/*
 * Dagger factory for KeyModule's boolean. create returns one shared instance, which the nested
 * holder class builds on first access. Both get and the static provide delegate to
 * KeyModule.provide, so they always yield true.
 */
package com.syronia.medicineshots.ui.proof;

import dagger.internal.Factory;

public final class ReviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReviewViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ReviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
