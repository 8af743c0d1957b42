/*
 * Registers RootViewModel in two view-model maps keyed lazily by class name. KeyModule marks the
 * class as present, and BindsModule maps the same key to the RootViewModel binding typed as
 * ViewModel.
 */
package com.syronia.medicineshots.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RootViewModel_HiltModules {
  private RootViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RootViewModel.class)
    public static boolean provide() {
      // The value is only a marker; what counts is that the key is in the set.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(RootViewModel.class)
    public abstract ViewModel binds(RootViewModel rootViewModel);
  }
}
