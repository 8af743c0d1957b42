/*
 * Names HomeViewModel as a string map key, with a field of that type.
 */
package com.syronia.medicineshots.ui.home;

/**
 * A keep rule for MultiBindings.
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.home.HomeViewModel";
}
