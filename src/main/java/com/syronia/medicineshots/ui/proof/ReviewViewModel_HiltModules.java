/*
 * Registers ReviewViewModel in Hilt's view model maps through two Dagger modules. Both modules use
 * the same lazy class key, so the key-set entry and the bound ViewModel entry match.
 */
package com.syronia.medicineshots.ui.proof;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReviewViewModel_HiltModules {
  private ReviewViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean carries no data and is always true; only the class key it adds to the key set
     * matters.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(
        ReviewViewModel.class
    )
    public static boolean provide() {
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
    @LazyClassKey(
        ReviewViewModel.class
    )
    public abstract ViewModel binds(ReviewViewModel vm);
  }
}
