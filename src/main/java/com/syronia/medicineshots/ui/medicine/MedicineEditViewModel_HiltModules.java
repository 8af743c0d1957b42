/*
 * Registers MedicineEditViewModel in Hilt's view model maps under one class key: KeyModule adds a
 * true flag to the key set, and BindsModule binds the view model itself as a ViewModel.
 */
package com.syronia.medicineshots.ui.medicine;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MedicineEditViewModel_HiltModules {
  private MedicineEditViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MedicineEditViewModel.class)
    public static boolean provide() {
      // The constant true carries no choice; the entry exists to place the class key in the key
      // set.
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
    @LazyClassKey(MedicineEditViewModel.class)
    public abstract ViewModel binds(MedicineEditViewModel vm);
  }
}
