/*
 * Registers NagViewModel with Hilt's view model map: BindsModule binds the class as a ViewModel
 * keyed by its class, and KeyModule adds that key to the key set.
 */
package com.syronia.medicineshots.nag;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Private constructor: this holder only groups the two modules and is never instantiated.
 */
public final class NagViewModel_HiltModules {
  private NagViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(NagViewModel.class)
    public abstract ViewModel binds(NagViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NagViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
