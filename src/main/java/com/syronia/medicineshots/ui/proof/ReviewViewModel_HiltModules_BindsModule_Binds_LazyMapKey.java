/*
 * Gives the fully qualified ReviewViewModel class name as a string for the lazy map key, plus a
 * static field of that type.
 */
package com.syronia.medicineshots.ui.proof;

public final class ReviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.syronia.medicineshots.ui.proof.ReviewViewModel";

  static ReviewViewModel keepFieldType;
}
