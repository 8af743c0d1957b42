/*
 * Adds LinksViewModel to Hilt's view model map through two Dagger modules. BindsModule maps the
 * LinksViewModel key to the view model binding, and KeyModule records the same key in the key set
 * with a constant true. LazyClassKey keys both entries by the class-name strings in the LazyMapKey
 * classes.
 */
package com.syronia.medicineshots.ui.link;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LinksViewModel_HiltModules {
  private LinksViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(LinksViewModel.class)
    public abstract ViewModel binds(LinksViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(LinksViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
