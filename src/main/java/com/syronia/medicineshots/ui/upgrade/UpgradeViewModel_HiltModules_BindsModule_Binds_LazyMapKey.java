/*
 * Gives the fully qualified UpgradeViewModel class name as a string for the lazy map key, plus a
 * static field of that type.
 */
package com.syronia.medicineshots.ui.upgrade;

public final class UpgradeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.upgrade.UpgradeViewModel";

  static UpgradeViewModel keepFieldType;
}
